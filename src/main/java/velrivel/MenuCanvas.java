/*
 * Draws a full-screen menu that is either a scrolling list of labels (mode 1) or an icon grid
 * (mode 2). A ListSelector, rebuilt for whichever menu is active, does the drawing, key moves and
 * tap hit tests. Key code -5 in the list starts a thread that flashes the row and then opens the
 * grid; in the grid the same key returns to the list.
 */
package velrivel;

import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas implements Runnable {

  public Image backgroundImage;
  public Image itemImage;
  public Image selectedItemImage;
  public Image iconTopLeft;
  public Image iconTopRight;
  public Image iconBottomLeft;
  public Image iconBottomRight;
  public Image iconFrame;
  public int screenWidth;
  public int verticalOffset;
  public boolean flashSelection;
  public MainMenu mainMenu;
  public IconMenu iconMenu;
  private ListSelector selector;
  private int mode;

  public MenuCanvas() throws IOException {
    this.setFullScreenMode(true);
    this.backgroundImage = Image.createImage("/background.png");
    this.itemImage = Image.createImage("/item.png");
    this.selectedItemImage = Image.createImage("/selected_item.png");
    this.iconTopLeft = Image.createImage("/icon_top_left.png");
    this.iconTopRight = Image.createImage("/icon_top_right.png");
    this.iconBottomLeft = Image.createImage("/icon_bottom_left.png");
    this.iconBottomRight = Image.createImage("/icon_bottom_right.png");
    this.iconFrame = Image.createImage("/icon_frame.png");
    this.screenWidth = this.getWidth();
    // The layout is drawn for 240x320; a taller screen moves it down by half the difference.
    this.verticalOffset = this.getHeight() - this.backgroundImage.getHeight();
    this.mainMenu = new MainMenu();
    this.iconMenu = new IconMenu();
    this.mode = 1;
    this.selector = new ListSelector(this, this.mainMenu.labels.length, this.mainMenu.labels);
  }

  protected void paint(Graphics graphics) {
    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
    // verticalOffset holds the whole height difference, so halving it here centres the art: a
    // screen 40 pixels taller than the background gives 40 and draws at y = 20.
    graphics.drawImage(this.backgroundImage, 0, this.verticalOffset / 2, 0);
    this.selector.paint(graphics, this.mode);
  }

  protected void keyPressed(int keyCode) {
    // Keys are ignored while the chosen row flashes.
    if (this.flashSelection) {
      return;
    }
    if (keyCode != -5) {
      this.selector.handleKey(keyCode, this.mode);
    } else if (this.mode == 1) {
      this.flashSelection = true;
      // The flag is set before the thread starts, so later keys are dropped at once; run clears
      // it.
      new Thread(this).start();
    } else {
      // Returns to the list with a new selector, not the one used before the grid opened.
      this.selector = new ListSelector(this, this.mainMenu.labels.length, this.mainMenu.labels);
      this.mode = 1;
    }
    this.repaint();
  }

  protected void pointerPressed(int x, int y) {
    int index = this.selector.hitTest(x, y, this.mode);
    if (index != -1) {
      this.selector.setSelected(index);
      this.repaint();
    }
  }

  // Flashes the chosen row, then opens the icon menu.
  public void run() {
    // Six toggles, an even count, leave highlightVisible as it began, after about 900 ms.
    for (int i = 0; i < 6; i++) {
      this.mainMenu.highlightVisible = !this.mainMenu.highlightVisible;
      this.repaint();
      try {
        Thread.sleep(150);
      } catch (InterruptedException e) {
      }
    }
    this.selector = new ListSelector(this, this.iconMenu.captions.length, this.iconMenu.captions);
    this.mode = 2;
    // Cleared only once the grid selector and mode are set, so keys never reach the old list
    // selector.
    this.flashSelection = false;
    this.repaint();
  }
}
