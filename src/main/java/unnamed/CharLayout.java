/*
 * Per-character contract for checking, measuring and drawing individual glyphs.
 */
package unnamed;

public interface CharLayout {

  boolean hasGlyph(char ch);


  boolean drawGlyph(char ch, RenderTarget renderTarget, int maxRight, int textHeight);


  int charWidth(char ch);


  int charHeight(char ch);
}
