package com.google.ewl;

import unnamed.RenderTarget;
import unnamed.LayoutElement;
import unnamed.Metrics;
import unnamed.TextCanvas;
import unnamed.TextLayout;

/**
 * Widget that displays a status text with animated dots in its
 * top-right corner, above its content.
 */
public class StatusWidget extends Container {
  private String text = null;
  private final Metrics theme;
  private LayoutElement content;
  private final int rightPadding;
  private final int topPadding;
  private int animationPhase = 0;

  /**
   * Creates a new StatusWidget, whose status box is painted in the
   * top-right hand corner.
   *
   * @param rightPadding The number of pixels of space between the
   * widget's right edge and the status box.
   * @param topPadding The number of pixels of space between the
   * widget's top edge and the status box.
   * @param metrics The Metrics to get the font and colors from.
   */
  public StatusWidget(int rightPadding, int topPadding, Metrics metrics) {
    super();
    this.rightPadding = rightPadding;
    this.topPadding = topPadding;
    this.content = null;
    this.theme = metrics;
  }

  /**
   * Returns the number of dots for the current animation phase.
   *
   * @return 1 to 3 dots.
   */
  private int getDotCount() {
    // The phase runs from 0 to 999 and maps to 1 to 3 dots: 0 to 333 gives 1, 334 to 666 gives 2,
    // and 667 to 999 gives 3.
    int index = (animationPhase * 3) / 1000;
    return index + 1;
  }

  /**
   * Advances the animation and repaints the status when the
   * dot count changes.
   *
   * @param millis Number of millis since the last call.
   */
  public void applyToChildren(int millis) {
    super.applyToChildren(millis);
    int oldDots = getDotCount();
    // The phase wraps every 1000 ms, so a long gap between calls still lands in range. A repaint
    // happens only when the dot count changes and there is text.
    animationPhase = (animationPhase + millis) % 1000;
    int newDots = getDotCount();
    if (this.text != null && oldDots != newDots) {
      repaintStatus();
    }
  }

  /**
   * Paints the content and then the status.
   *
   * @param g The Graphics canvas to paint with.
   * @param x The x-coordinate to paint at.
   * @param y The y-coordinate to paint at.
   */
  public void paintContent(RenderTarget g, int x, int y) {
    super.paintContent(g, x, y);
    paintStatus(g, x, y);
  }

  /**
   * Paints the status box, if there is a status text.
   *
   * @param g The Graphics canvas to paint with.
   * @param x The x-coordinate to paint at.
   * @param y The y-coordinate to paint at.
   */
  public void paintStatus(RenderTarget g, int x, int y) {
    if (this.text != null) {
      TextCanvas font = theme.getFont();
      int width = getWidth();
      int dotWidth = font.stringWidth(".");
      int dotsWidth = dotWidth * 3;
      // Room for all three dots is always reserved, so the box keeps its size as the dots animate.
      // The 8 pixels are the 4 pixels of padding on each side.
      int maxWidth = width - 8 - dotsWidth - rightPadding;
      int len = TextLayout.fitLength(text, font, maxWidth);
      String s = text.substring(0, len);
      int swidth = font.stringWidth(s);
      width = swidth + dotsWidth + 8;
      int height = font.getFontHeight() + 4;
      // The box is right-aligned, rightPadding pixels in from this widget's right edge.
      x += getWidth() - width - rightPadding;
      y += topPadding;
      g.setColor(theme.getStatusShadowColor());
      // A shadow offset by 1 pixel is drawn first, then the edge, then a background inset by 1
      // pixel on each side.
      g.fillRoundRect(x+1, y+1, width, height, 4, 4);
      g.setColor(theme.getStatusEdgeColor());
      g.fillRoundRect(x, y, width, height, 4, 4);
      g.setColor(theme.getStatusBackgroundColor());
      g.fillRoundRect(x+1, y+1, width-2, height-2, 4, 4);
      g.setFont(font);
      g.setColor(theme.getStatusTextColor());
      int sx = x + 4;
      int sy = y + 2;
      g.drawString(s, sx, sy);

      int count = getDotCount();
      for (int i = 0; i < count; i++) {
        g.drawString(".", sx+swidth+dotWidth*i, sy);
      }
    }
  }

  /**
   * Sets the content to fill this container.
   *
   * @param x the previous x-coordinate.
   * @param y the previous y-coordinate.
   * @param width the previous width.
   * @param height the previous height.
   */
  public void onLayoutChanged(int x, int y, int width, int height) {
    if (content != null) {
      content.setBounds(0, 0, getWidth(), getHeight());
    }
  }

  private void repaintStatus() {
    TextCanvas font = theme.getFont();
    // The region spans the full width plus 1, and the box height of font height plus 4, plus 1 for
    // the shadow.
    arrange(0, topPadding,
                 getWidth() + 1,
                 font.getFontHeight()
                 + 4 + 1);
  }

  /**
   * Sets the status text.
   *
   * @param text The new status text.
   */
  public void setText(String text) {
    // A null text hides the status box, and setting it still triggers a repaint.
    this.text = text;
    repaintStatus();
  }

  /**
   * Returns the preferred width of this widget.
   *
   * @return Integer.MAX_VALUE.
   */
  public int getMaxWidth() {
    return Integer.MAX_VALUE;
  }

  /**
   * Returns the preferred height of this widget.
   *
   * @return Integer.MAX_VALUE.
   */
  public int getPreferredHeight() {
    return Integer.MAX_VALUE;
  }

  /**
   * Fits the content to the given size at the origin, and takes
   * that size.
   */
  public void layout(int width, int height) {
    if (content != null) {
      content.setPosition(0, 0);
      content.layout(width, height);
    }
    setSize(width, height);
  }

  /**
   * Replaces the contents of this container with the given widget.
   *
   * @param widget The new widget.
   */
  public void setContent(LayoutElement widget) {
    // Any earlier content is removed first, so this container holds only the new widget.
    removeAll();
    add(widget);
    this.content = widget;
  }

}
