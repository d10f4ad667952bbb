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

  // Paints on the host's event thread, after the events queued there, as the host does.
  private static int[] paint() throws InterruptedException {
    final Image image = Image.createImage(240, 320);
    final CountDownLatch painted = new CountDownLatch(1);
    display().getDisplay().callSerially(new Runnable() {
      public void run() {
        canvas.paint(image.getGraphics());
        painted.countDown();
      }
    });
    painted.await();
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
}
