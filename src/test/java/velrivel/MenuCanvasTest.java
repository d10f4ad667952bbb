package velrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class MenuCanvasTest {

  private static final int ITEM = 0x606060;
  private static final int SELECTED_ITEM = 0xe08000;
  private static final int WHITE = 0xffffff;
  private static final int BLACK = 0x000000;
  private static final int[] ICONS = {0xc02020, 0x20a020, 0x2060e0, 0xc0c020};

  private static MenuCanvas canvas;

  @BeforeClass
  public static void startHost() throws InterruptedException {
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "velrivel.VelrivelMIDlet"});
    waitForNewCanvas();
  }

  // Each test starts on a new MenuCanvas, as when the host starts the MIDlet again.
  @Before
  public void restartMidlet() throws Exception {
    MIDletBridge.getMIDletAccess().startApp();
    waitForNewCanvas();
  }

  // The host sets the MIDlet's screen current on its own event thread.
  private static void waitForNewCanvas() throws InterruptedException {
    MenuCanvas previous = canvas;
    for (int i = 0; i < 100 && canvas == previous; i++) {
      Thread.sleep(50);
      canvas = (MenuCanvas) display().getCurrent();
    }
  }

  private static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  // Runs on the host's event thread, after the events queued there, and waits for it.
  private static void onEventThread(final Runnable runnable) throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    display().getDisplay().callSerially(new Runnable() {
      public void run() {
        runnable.run();
        done.countDown();
      }
    });
    done.await();
  }

  private static int[] paint() throws InterruptedException {
    final Image image = Image.createImage(240, 320);
    onEventThread(new Runnable() {
      public void run() {
        canvas.paint(image.getGraphics());
      }
    });
    int[] pixels = new int[240 * 320];
    image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
    return pixels;
  }

  private static int rgb(int[] pixels, int x, int y) {
    return pixels[y * 240 + x] & 0xffffff;
  }

  // The middle of a visible list row, at the left of the item image.
  private static int rowColor(int[] pixels, int row) {
    return rgb(pixels, 65, 90 + 32 * row);
  }

  // In the grid, cells 0 to 3 lie at x = 20 or 92 and y = 58 or 125.
  private static int cellColor(int[] pixels, int cell) {
    return rgb(pixels, 44 + 72 * (cell % 2), 82 + 67 * (cell / 2));
  }

  private static int framedCell(int[] pixels) {
    int framed = -1;
    for (int cell = 0; cell < 4; cell++) {
      if (rgb(pixels, 21 + 72 * (cell % 2), 82 + 67 * (cell / 2)) == WHITE) {
        assertEquals(-1, framed);
        framed = cell;
      }
    }
    return framed;
  }

  private static void press(int keyCode) throws InterruptedException {
    display().keyPressed(keyCode);
    onEventThread(new Runnable() {
      public void run() {
      }
    });
  }

  // Painting waits for the tap, since both pass through the host's event queue.
  private static void tap(int x, int y) {
    display().pointerPressed(x, y);
  }

  private static void waitForFlashEnd() throws InterruptedException {
    for (int i = 0; i < 100 && canvas.flashSelection; i++) {
      Thread.sleep(20);
    }
  }

  private static boolean hasWhite(int[] pixels, int x0, int y0, int x1, int y1) {
    for (int y = y0; y < y1; y++) {
      for (int x = x0; x < x1; x++) {
        if (rgb(pixels, x, y) == WHITE) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void showsTheListWithTheFirstRowSelectedAndTheScrollBar() throws InterruptedException {
    int[] pixels = paint();
    assertEquals(SELECTED_ITEM, rowColor(pixels, 0));
    for (int row = 1; row < 4; row++) {
      assertEquals(ITEM, rowColor(pixels, row));
      assertTrue(hasWhite(pixels, 62, 75 + 32 * row, 178, 105 + 32 * row));
    }
    // The bar's outline at x = 180, the thumb on the first of six slices.
    assertEquals(WHITE, rgb(pixels, 180, 150));
    assertEquals(WHITE, rgb(pixels, 182, 80));
    assertEquals(BLACK, rgb(pixels, 182, 150));
  }

  @Test
  public void downMovesTheHighlightToTheSecondRow() throws InterruptedException {
    press(-2);
    int[] pixels = paint();
    assertEquals(ITEM, rowColor(pixels, 0));
    assertEquals(SELECTED_ITEM, rowColor(pixels, 1));
  }

  @Test
  public void upFromTheFirstItemWrapsToTheLastAndScrolls() throws InterruptedException {
    press(-1);
    int[] pixels = paint();
    // The window shows items 3 to 6, the last of them highlighted, the thumb on the last slice.
    assertEquals(ITEM, rowColor(pixels, 0));
    assertEquals(SELECTED_ITEM, rowColor(pixels, 3));
    assertEquals(BLACK, rgb(pixels, 182, 80));
    assertEquals(WHITE, rgb(pixels, 182, 190));
  }

  @Test(timeout = 5000)
  public void selectFlashesTheRowThenOpensTheGrid() throws InterruptedException {
    press(-5);
    assertTrue(canvas.flashSelection);
    // Ignored while the row flashes, so the first row keeps flashing.
    press(-2);
    boolean shown = false;
    boolean hidden = false;
    while (canvas.flashSelection) {
      int color = rowColor(paint(), 0);
      shown |= color == SELECTED_ITEM;
      hidden |= color == ITEM;
      Thread.sleep(30);
    }
    assertTrue(shown && hidden);
    int[] pixels = paint();
    for (int cell = 0; cell < 4; cell++) {
      assertEquals(ICONS[cell], cellColor(pixels, cell));
      assertTrue(hasWhite(pixels, 20 + 72 * (cell % 2), 110 + 67 * (cell / 2), 68 + 72 * (cell % 2), 122 + 67 * (cell / 2)));
    }
    assertEquals(0, framedCell(pixels));
  }

  @Test
  public void arrowsMoveTheFrameInTheGridAndSelectReturnsToTheList() throws InterruptedException {
    press(-5);
    waitForFlashEnd();
    int[] keys = {-4, -2, -3, -1};
    int[] frames = {1, 3, 2, 0};
    for (int i = 0; i < keys.length; i++) {
      press(keys[i]);
      assertEquals(frames[i], framedCell(paint()));
    }
    press(-5);
    int[] pixels = paint();
    assertEquals(SELECTED_ITEM, rowColor(pixels, 0));
    assertEquals(ITEM, rowColor(pixels, 1));
  }

  @Test
  public void aTapInTheListSelectsTheRowUnderIt() throws InterruptedException {
    tap(5, 140);
    assertEquals(SELECTED_ITEM, rowColor(paint(), 0));
    tap(120, 140);
    int[] pixels = paint();
    assertEquals(ITEM, rowColor(pixels, 0));
    assertEquals(SELECTED_ITEM, rowColor(pixels, 2));
    // The bottom pixels of a row still belong to it; the edge below the last row is no row.
    tap(120, 135);
    assertEquals(SELECTED_ITEM, rowColor(paint(), 1));
    assertEquals(-1, new ListSelector(canvas, 6, canvas.mainMenu.labels).hitTest(120, 203, 1));
  }

  @Test
  public void afterScrollingATapSelectsTheVisibleItemUnderIt() throws InterruptedException {
    press(-1);
    tap(120, 90);
    int[] pixels = paint();
    // Items 3 to 6 stay in view; item 3 is highlighted and the thumb stands on the third slice.
    assertEquals(SELECTED_ITEM, rowColor(pixels, 0));
    assertEquals(ITEM, rowColor(pixels, 3));
    assertEquals(WHITE, rgb(pixels, 182, 127));
    assertEquals(BLACK, rgb(pixels, 182, 110));
  }

  @Test
  public void aTapInTheGridMovesTheFrameToTheIconUnderIt() throws InterruptedException {
    press(-5);
    waitForFlashEnd();
    tap(116, 149);
    assertEquals(3, framedCell(paint()));
    tap(80, 82);
    assertEquals(3, framedCell(paint()));
    tap(44, 171);
    assertEquals(2, framedCell(paint()));
  }
}
