/*
 * Navigation bar with a left arrow image, a title bar in the middle and a right arrow image.
 * configure sets the title and whether previous and next content exist. When painting, each arrow
 * cell is filled with one of two background colors chosen by those flags, and a frame is drawn
 * around the whole bar. The bar's height is the larger of the title bar's height and the right
 * image's height plus 4.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;

import unnamed.FontStyles;
import unnamed.RenderTarget;
import unnamed.GoogleImage;
import unnamed.ImageUtil;
import unnamed.TextCanvas;
import unnamed.WidgetFactory;

/**
 * A horizontal navigation bar.
 */
public class HorizontalNavWidget extends Container {
  private OrkutTitlebarWidget titlebar;

  private GoogleImage leftImage;
  private GoogleImage rightImage;

  private PhotoWidget leftPhoto, rightPhoto;

  private boolean havePrev, haveNext;

  /**
   * Creates a new instance.
   * @param font the text font (currently not used)
   * @param title the initial title
   * @param color the fill color
   * @param border the border color
   * @param leftImage the left arrow image
   * @param rightImage the right arrow image
   */
  public HorizontalNavWidget(TextCanvas font,
      String title, int color, int border, GoogleImage leftImage, GoogleImage rightImage) {
    titlebar = new OrkutTitlebarWidget(title, 0, color, border);
    this.leftImage = leftImage;
    this.rightImage = rightImage;

    leftPhoto = new PhotoWidget(leftImage, 0);
    rightPhoto = new PhotoWidget(rightImage, 0);

    add(leftPhoto);
    add(rightPhoto);
    add(titlebar);
  }

  public HorizontalNavWidget(String title, int color, int border) {
    this(FontStyles.BODY, title, color, border, ImageUtil.loadImageQuietly("/prev.png"),
        ImageUtil.loadImageQuietly("/next.png"));
  }

  public int getMaxWidth() {
    return Integer.MAX_VALUE;
  }

  public int getPreferredHeight() {
    return Math.max(titlebar.getPreferredHeight(),
      rightImage.getHeight() + 4);
  }

  public void layout(int w, int h) {
    // The height passed in is ignored, and the bar always takes its preferred height.
    h = getPreferredHeight();
    setWidth(w);
    setHeight(h);

    // Each arrow cell is its image width plus 4, and the title fills the space between the cells.
    // For example, a width of 240 with 16-wide images gives 20-wide cells, the right cell at x
    // 220, and a title 200 wide at x 20.
    leftPhoto.layout(leftImage.getWidth() + 4, h);

    rightPhoto.setX(w - (rightImage.getWidth() + 4));
    rightPhoto.layout(rightImage.getWidth() + 4, h);

    titlebar.setX(leftImage.getWidth() + 4);
    w -= leftImage.getWidth() + rightImage.getWidth() + 8;
    titlebar.layout(w, h);
  }

  public void configure(String title, boolean havePrev, boolean haveNext) {
    titlebar.setTitle(title);
    this.havePrev = havePrev;
    this.haveNext = haveNext;
    // invalidate makes the arrow cells repaint with the new flag colors.
    invalidate();
  }

  public void paintContent(RenderTarget g, int x, int y) {
    if (havePrev) {
      WidgetFactory.fillBackground(g, 0xFFEDEDED, x, y, leftPhoto.getWidth(), getHeight());
    } else {
      WidgetFactory.fillBackground(g, 0xFF4B4B4B, x, y, leftPhoto.getWidth(), getHeight());
    }

    if (haveNext) {
      WidgetFactory.fillBackground(g, 0xFFEDEDED, x + getWidth() - rightPhoto.getWidth(), y,
          rightPhoto.getWidth(), getHeight());
    } else {
      WidgetFactory.fillBackground(g, 0xFF4B4B4B, x + getWidth() - rightPhoto.getWidth(), y,
          rightPhoto.getWidth(), getHeight());
    }

    // Children paint over the filled cells, and the frame comes last so it stays on top.
    super.paintContent(g, x, y);
    WidgetFactory.drawRect(g, 0xFF000000, x, y, getWidth(), getHeight());
  }
}
