package velrivel;

public final class MainMenu {

  public String[] labels;
  // Toggled while the chosen row flashes.
  public boolean highlightVisible;

  public MainMenu() {
    // Placeholder labels; six, so that the four-row list scrolls.
    this.labels = new String[] {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6"};
    this.highlightVisible = true;
  }
}
