package com.google.orkut.ui.containers;

import unnamed.FontStyles;
import unnamed.RenderTarget;
import unnamed.LayoutElement;
import unnamed.PaintHelper;
import unnamed.TextCanvas;

/**
 * Graphical widget for the title bar.
 */
public class OrkutTitlebarWidget extends LayoutElement {
  private static final TextCanvas titleFont = FontStyles.TITLE;
  private final int fillColor;
  private final int borderColor;
  private final int minHeight;
  private String title;

  /**
   * Creates a new instance.
   * @param title the initial title
   * @param minHeight the minimum height of the bar
   * @param fillColor the fill color
   * @param borderColor the border color
   */
  public OrkutTitlebarWidget(String title, int minHeight, int fillColor,
      int borderColor) {
    this.title = title;
    this.minHeight = minHeight;
    this.fillColor = fillColor;
    this.borderColor = borderColor;
  }

  public int getMaxWidth() {
    return Integer.MAX_VALUE;
  }

  public int getPreferredHeight() {
    return computeHeight(titleFont);
  }

  /**
   * Font height plus 4 pixels of padding, never below minHeight. For example, a 16-pixel font with
   * minHeight 35 gives 35.
   */
  private int computeHeight(TextCanvas font) {
    int textHeight = font.getFontHeight() + 4;
    return Math.max(textHeight, minHeight);
  }

  /**
   * Ignores h; the height is always the preferred one.
   */
  public void layout(int w, int h) {
    setSize(w, getPreferredHeight());
  }

  /**
   * Invalidates to repaint the new title; the height does not depend on the text.
   */
  public void setTitle(String title) {
    this.title = title;
    invalidate();
  }

  /**
   * The title is cut to the width minus 4, then centered in both directions, e.g. width 200 and
   * text 120 wide draws at x + 40. The text is always white.
   */
  public void paintContent(RenderTarget g, int x, int y) {
    PaintHelper.paintGradientBar(g, fillColor, borderColor, x, y, getWidth(), getHeight());
    String text = PaintHelper.truncateWithEllipsis(title, titleFont, getWidth() - 4, false);
    int textWidth = titleFont.stringWidth(text);
    x += (getWidth() - textWidth) / 2;
    y += (getHeight() - titleFont.getFontHeight()) / 2;
    g.setColor(0xFFFFFFFF);
    titleFont.drawString(g, text, x, y);
  }
}
