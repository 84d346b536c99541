package com.google.orkut.ui.containers;

import com.google.ewl.TextWidget;

import unnamed.ImageUtil;
import unnamed.WidgetFactory;

/**
 * A container with an image and a textual label
 * in the center.
 */
public class LabeledPhotoWidget extends TwoColumnContainer {
  private final TextWidget label;

  public LabeledPhotoWidget(String path, String text) {
    // The photo sits in the first column, padded by 2, and the one-line label is centered
    // vertically in the second.
    setLayoutFlags(256);

    setFirst(new PaddedWidget(ImageUtil.createWidgetFromPath(path),
        2));
    label = WidgetFactory.createLabel(text);
    label.setMaxLines(1); // one line, so that the row has a height
    setSecond(new VerticalCenteringContainer(label));
  }

  /**
   * Updates the existing label in place; the layout is not rebuilt.
   */
  public void setLabel(String label) {
    this.label.setText(label);
  }
}
