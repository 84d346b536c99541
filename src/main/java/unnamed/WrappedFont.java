package unnamed;

/**
 * A font that also draws vector characters from a {@link CharLayout}.
 */
public class WrappedFont implements TextCanvas {
  private static final int[] widthBuffer = new int[2];

  private final TextCanvas baseFont;
  private final CharLayout charMetrics;

  public WrappedFont(TextCanvas baseFont, CharLayout charMetrics) {
    this.baseFont = baseFont;
    this.charMetrics = charMetrics;
  }

  /** Returns 0 for a vector start character, else the width of the character in the base font. */
  public int charWidth(char c) {
    if (c == '\u0001') {
      return 0;
    } else {
      return baseFont.charWidth(c);
    }
  }

  public int stringWidth(String str) {
    synchronized (widthBuffer) {
      TextLayout.layoutText(null, baseFont,
          str, 0, 0,
          widthBuffer, charMetrics);
      return widthBuffer[0];
    }
  }

  public int substringWidth(String str, int offset, int len) {
    synchronized (widthBuffer) {
      TextLayout.layoutLine(null, baseFont,
          str, offset, len,
          0, 0,
          widthBuffer, charMetrics);
      return widthBuffer[0];
    }
  }

  public int getFontHeight() {
    return baseFont.getFontHeight();
  }

  public void drawString(RenderTarget g, String str, int x, int y) {
    // the layout sets the base font, so restore the current font afterwards:
    TextCanvas savedFont = g.getFont();

    try {
      TextLayout.layoutText(g, baseFont,
          str, x, y,
          null, charMetrics);
    } finally {
      g.setFont(savedFont);
    }
  }

  public void drawSubstring(RenderTarget g, String str, int offset, int len, int x,
      int y) {
    // the layout sets the base font, so restore the current font afterwards:
    TextCanvas savedFont = g.getFont();

    try {
      TextLayout.layoutLine(g, baseFont,
          str, offset, len,
          x, y,
          null, charMetrics);
    } finally {
      g.setFont(savedFont);
    }
  }

  public void setColor(int color) {
    baseFont.setColor(color);
  }

  public int getColor() {
    return baseFont.getColor();
  }

}
