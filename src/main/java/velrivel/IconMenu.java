package velrivel;

public final class IconMenu {

  public String[] captions;

  public IconMenu() {
    // Placeholder captions, one for each cell of the two-by-two grid.
    this.captions = new String[] {"Icon 1", "Icon 2", "Icon 3", "Icon 4"};
  }
}
