/*
 * Two-column row that pairs a photo with a text column holding a one-line title over a subtitle.
 * Each constructor records the side first, builds the text column, and then puts the photo in the
 * other column. The photo is either loaded from a path and reports to an ErrorHandler, or is a
 * given image drawn at the small size. Before the parent lays out the columns, layout measures the
 * subtitle against the width beside the photo to choose one or two lines.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.GridWidget;
import com.google.ewl.TextWidget;

import unnamed.Actions;
import unnamed.ErrorHandler;
import unnamed.FontStyles;
import unnamed.RenderTarget;
import unnamed.GoogleImage;
import unnamed.LayoutElement;
import unnamed.PaintHelper;
import unnamed.WidgetFactory;

/**
 * A container for some chunk of content with a photo.
 * Arranges the photo to the left or right of a small
 * body of content.
 */
public class ImageDecoratedContainer extends TwoColumnContainer {
  public LayoutElement titleWidget;
  private TextWidget subtitleWidget;

  private boolean imageOnLeft;

  public ImageDecoratedContainer(String path, String title,
      String subtitle, boolean leftSide, ErrorHandler progress) {
    buildLayout(path, title, subtitle, leftSide, progress);
  }

  public ImageDecoratedContainer(String path, String title,
      String subtitle, ErrorHandler progress) {
    this(path, title, subtitle, true, progress);
  }

  public ImageDecoratedContainer(GoogleImage image,
      String title, String subtitle) {
    // imageOnLeft has to be set before buildTextColumn, which reads it to put the text in the
    // second column.
    imageOnLeft = true;

    buildTextColumn(title, subtitle);
    setFirst(new PhotoWidget(image, 0, Actions.getSmallSize(),
        Actions.getSmallSize()));
  }

  private void buildLayout(String path, String title,
      String subtitle, boolean leftSide, ErrorHandler progress) {
    imageOnLeft = leftSide;

    buildTextColumn(title, subtitle);

    if (leftSide) {
      setFirst(new PhotoWidget(path, 36, progress));
    } else {
      setSecond(new PhotoWidget(path, 36, progress));
    }
  }

  private void buildTextColumn(String title, String subtitle) {
    // setTitle creates the title widget only when there is no TextWidget yet, so both widgets
    // exist on the first build before they are grouped.
    setTitle(title);
    setSubtitle(subtitle);

    GridWidget group = new GridWidget(2, 1);
    group.add(titleWidget);
    group.add(subtitleWidget);

    if (imageOnLeft) {
      setSecond(new PaddedWidget(group, 2));
    } else {
      setFirst(new PaddedWidget(group, 2));
    }
  }

  public void setTitle(String title) {
    if (titleWidget instanceof TextWidget) { // already in the layout: it shows the new title
      ((TextWidget) titleWidget).setText(title);
      return;
    }
    titleWidget = new TextWidget(FontStyles.TITLE, title);
    ((TextWidget) titleWidget).setMaxLines(1);
    ((TextWidget) titleWidget).setEllipsis(true);
    ((TextWidget) titleWidget).setTextColor(0xFFFFFFFF);
  }

  private void setSubtitle(String subtitle) {
    subtitleWidget = new TextWidget(FontStyles.BODY, subtitle);
    subtitleWidget.setEllipsis(true);
    subtitleWidget.setTextColor(0xFFFFFFFF);
  }

  public boolean isLeaf() {
    return true;
  }

  public void paintContent(RenderTarget g, int x, int y) {
    WidgetFactory.drawSeparator(g, x, y, getWidth());
    WidgetFactory.paintBackground(this, g, x, y);
    super.paintContent(g, x, y);
  }

  /**
   * With the image on the left, the first column is the small size. Otherwise the text comes first
   * and gets the rest: for maxWidth 240 and a small size of 40, that is 200.
   */
  public int getFirstColumnWidth(int maxWidth) {
    return (imageOnLeft) ?
        Actions.getSmallSize() : maxWidth - Actions.getSmallSize();
  }

  public void setActive(boolean enabled) {
    if (enabled) {
      if (titleWidget instanceof TextWidget) {
        ((TextWidget) titleWidget).setTextColor(0xFFFFFFFF);
      }

      subtitleWidget.setTextColor(0xFFFFFFFF);
    } else {
      if (titleWidget instanceof TextWidget) {
        ((TextWidget) titleWidget).setTextColor(0xFF000000);
      }

      subtitleWidget.setTextColor(0xFF000000);
    }
    super.setActive(enabled);
  }

  public void layout(int w, int h) {
    // show two subtitle lines only if the text needs them
    String[] lines = PaintHelper.wrapLinesWithIndent(
        w - Actions.getSmallSize(),
        2,
        subtitleWidget.getFont(), subtitleWidget.getText(),
        0, true);
    // The wrap is capped at 2 lines, so a single line back means the text fits and the subtitle is
    // held to one line.
    if(lines.length == 1) {
      subtitleWidget.setMaxLines(1);
    } else {
      subtitleWidget.setMaxLines(2);
    }
    super.layout(w, h);
  }
}
