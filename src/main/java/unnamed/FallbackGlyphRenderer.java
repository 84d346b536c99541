/*
 * Draws and measures text one character at a time, sending characters in the private-use range
 * U+E000 to U+F8FF to an icon strip when one is present and every other character to the wrapped
 * TextCanvas. Drawing and measuring share the same routing, so the widths that stringWidth and
 * substringWidth add up match how far drawSubstring moves x. Color calls go straight to the
 * fallback renderer.
 */
package unnamed;

/**
 * Provides the ability to fallback to a normal font if the glyph renderer
 * doesn't have a glyph for a character.
 */
public class FallbackGlyphRenderer implements TextCanvas {
  private final TextCanvas fallback;
  private IconStrip glyphSet;

  // Converts from Unicode private use range to glyph set index.
  private static char toGlyphIndex(char unicode) {
    // Only called after isPrivateUseGlyph has passed, so the result lies between 0 and 0x18FF; for
    // example, U+E005 becomes glyph index 5.
    return (char) (unicode - 0xE000);
  }

  /**
   * Creates a new glyph renderer.
   * @param fallback the text renderer to be use for regular characters
   */
  public FallbackGlyphRenderer(TextCanvas fallback) {
    this.fallback = fallback;
  }

  private boolean isPrivateUseGlyph(char unicode) {
    // While glyphSet is null this is false for every character, so all text goes through the
    // fallback renderer.
    return (glyphSet != null
        && 0xE000 <= unicode && unicode <= 0xF8FF);
  }

  public int charWidth(char ch) {
    if (isPrivateUseGlyph(ch)) {
      char glyphChar = toGlyphIndex(ch);
      return glyphSet.charWidth(glyphChar);
    } else {
      return fallback.charWidth(ch);
    }
  }

  private int drawGlyph(RenderTarget target, String str, int i, int xPos, int yPos) {
    char nextChar = str.charAt(i);
    int charWidth = 0;
    if (isPrivateUseGlyph(nextChar)) {
      char glyphChar = toGlyphIndex(nextChar);
      glyphSet.drawGlyph(glyphChar, target, xPos, yPos);
      charWidth = glyphSet.charWidth(glyphChar);
    } else {
      // The fallback is asked for a one-character substring, and its width comes from
      // substringWidth over the same single character.
      fallback.drawSubstring(target, str, i, 1, xPos, yPos);
      charWidth = fallback.substringWidth(str, i, 1);
    }
    return charWidth;
  }

  public void drawString(RenderTarget target, String str, int xPos, int yPos) {
    drawSubstring(target, str, 0, str.length(), xPos, yPos);
  }

  public void drawSubstring(RenderTarget target, String str, int start,
      int length, int xPos, int yPos) {
    // The end index is exclusive, so start 2 and length 3 draw indices 2, 3 and 4; each glyph's
    // width is added to xPos before the next one is drawn.
    int maxLength = start + length;
    for (int i = start; i < maxLength; i++) {
      xPos += drawGlyph(target, str, i, xPos, yPos);
    }
  }

  public int getColor() {
    return fallback.getColor();
  }

  public int getFontHeight() {
    int fallbackHeight = fallback.getFontHeight();
    if (glyphSet != null) {
      // The strip's cell width is used as its height here, and the larger of the two heights is
      // returned.
      return Math.max(fallbackHeight, glyphSet.getCellWidth());
    } else {
      return fallbackHeight;
    }
  }

  public void setColor(int color) {
    fallback.setColor(color);
  }

  public int stringWidth(String str) {
    return substringWidth(str, 0, str.length());
  }

  public int substringWidth(String str, int start, int length) {
    int width = 0;
    int maxLength = start + length;
    for (int i = start; i < maxLength; i++) {
      char nextChar = str.charAt(i);
      width += charWidth(nextChar);
    }
    return width;
  }
}
