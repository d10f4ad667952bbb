package velrivel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

  public static final int textHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();

  // Draws text in white, in the small system font when height is below textHeight, else medium.
  public static void drawText(Graphics graphics, String text, int x, int y, int anchor, int height, int style) {
    graphics.setColor(255, 255, 255);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, style, height < textHeight ? Font.SIZE_SMALL : Font.SIZE_MEDIUM));
    graphics.drawString(text, x, y, anchor);
  }
}
