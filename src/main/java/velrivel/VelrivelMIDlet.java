/*
 * Shows a new MenuCanvas on start; a failed image load in its constructor becomes a
 * MIDletStateChangeException with the same message, refusing the start.
 */
package velrivel;

import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class VelrivelMIDlet extends MIDlet {

  protected void startApp() throws MIDletStateChangeException {
    try {
      Display.getDisplay(this).setCurrent(new MenuCanvas());
    } catch (IOException e) {
      throw new MIDletStateChangeException(e.getMessage());
    }
  }

  /**
   * Nothing is held that needs releasing.
   */
  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
