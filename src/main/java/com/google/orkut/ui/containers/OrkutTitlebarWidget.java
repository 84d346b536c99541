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
  private final int minWidth;
  private String title;

  /**
   * Creates a new instance.
   * @param title the initial title
   * @param minWidth the minimum height of the bar
   * @param fillColor the fill color
   * @param borderColor the border color
   */
  public OrkutTitlebarWidget(String title, int minWidth, int fillColor,
      int borderColor) {
    this.title = title;
    this.minWidth = minWidth;
    this.fillColor = fillColor;
    this.borderColor = borderColor;
  }

  public int getMaxWidth() {
    return Integer.MAX_VALUE;
  }

  public int getPreferredHeight() {
    return computeHeight(titleFont);
  }

  private int computeHeight(TextCanvas font) {
    int h1 = font.getFontHeight() + 4;
    return Math.max(h1, minWidth);
  }

  public void layout(int w, int h) {
    setSize(w, getPreferredHeight());
  }

  public void setTitle(String title) {
    this.title = title;
    invalidate();
  }

  public void paintContent(RenderTarget g, int x1, int y1) {
    PaintHelper.paintGradientBar(g, fillColor, borderColor, x1, y1, getWidth(), getHeight());
    String text = PaintHelper.truncateWithEllipsis(title, titleFont, getWidth() - 4, false);
    int textWidth = titleFont.stringWidth(text);
    x1 += (getWidth() - textWidth) / 2;
    y1 += (getHeight() - titleFont.getFontHeight()) / 2;
    g.setColor(0xFFFFFFFF);
    titleFont.drawString(g, text, x1, y1);
  }
}
