/*
 * Draws and measures text with one MIDP Font by taking the Graphics out of a CanvasTarget render
 * target. Each draw call first sets the font, and the color when useColor is on, so both calls are
 * unaffected by whatever other code left on the Graphics. Widths and height come straight from the
 * Font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A TextCanvas which uses a MIDP font.
 */
public class FontTextRenderer implements TextCanvas {
  private final Font font;
  /**
   * MIDP colors are 0xRRGGBB, so the default of 0 is black.
   */
  private int color = 0;
  /**
   * When false, text is drawn in whatever color the Graphics already has, although setColor and
   * getColor still store and return a value.
   */
  private boolean useColor = true;

  /**
   * Creates a new font-based text renderer.
   * 
   * @param font the given midp font
   */
  public FontTextRenderer(Font font) {
    this.font = font;
  }

  public FontTextRenderer(Font font, boolean useColor) {
    this.font = font;
    this.useColor = useColor;
  }

  public FontTextRenderer(Font font, int color) {
    this.font = font;
    this.color = color;
  }

  public int charWidth(char ch) {
    return font.charWidth(ch);
  }

  // Unwraps the MIDP graphics from the render target.
  //
  private static Graphics getGraphics(RenderTarget target) {
    // The target must be a CanvasTarget, or this cast throws ClassCastException.
    return ((CanvasTarget) target).getGraphics();
  }

  private void applyStyle(Graphics g) {
    if (useColor) {
      g.setColor(color);
    }
    g.setFont(font);
  }

  public void drawString(RenderTarget target, String str, int x, int y) {
    Graphics g = getGraphics(target);
    applyStyle(g);
    // With the TOP|LEFT anchor, x and y give the top-left corner of the text box.
    g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public void drawSubstring(RenderTarget target, String str, int offset,
      int len, int x, int y) {
    Graphics g = getGraphics(target);
    applyStyle(g);
    g.drawSubstring(str, offset, len, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public int getFontHeight() {
    return font.getHeight();
  }

  public int stringWidth(String text) {
    return font.stringWidth(text);
  }

  public int substringWidth(String str, int offset, int len) {
    return font.substringWidth(str, offset, len);
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }
}
