/*
 * Abstract one-cell button that shows a single-line label, cut with an ellipsis when too long. It
 * paints a rounded background whose colors depend on whether it is the root. It switches the label
 * color with its active state and is always laid out 110 wide, so that buttons line up.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.GridWidget;
import com.google.ewl.TextWidget;

import unnamed.RenderTarget;
import unnamed.WidgetFactory;

/**
 * Implementation of the Button widget
 */
public abstract class ButtonWidget extends GridWidget {
  private TextWidget label;

  public ButtonWidget(String text) {
    super(1,1);
    buildLabel(text);
  }

  private void buildLabel(String text) {
    PaddedTextWidget container = WidgetFactory.createPaddedText(text);

    label = container.getTextWidget();
    label.setMaxLines(1);
    label.setEllipsis(true);
    label.setTextColor(0xFFFFFFFF);
    add(container);
  }

  public boolean isLeaf() {
    return true;
  }

  public int getMaxWidth() {
    return 110;
  }

  public int getPreferredHeight() {
    return label.getPreferredHeight() + 4;
  }

  public void paintContent(RenderTarget g, int x, int y) {
    if (isRoot()) {
      WidgetFactory.fillRoundRect(g, 0x3554A5, x, y, getWidth(), getHeight(), 5, 5);
      WidgetFactory.fillRoundRect(g, 0xFF81ACF0, x + 1, y + 1,
          getWidth() - 2, getHeight() - 2, 5, 5);
    } else {
      WidgetFactory.fillRoundRect(g, 0xCFDDFF, x, y, getWidth(), getHeight(), 5, 5);
    }
    super.paintContent(g, x, y);
  }

  public void setActive(boolean enabled) {
    if (enabled) {
      label.setTextColor(0xFFFFFFFF);
    } else {
      label.setTextColor(0xFF000000);
    }
    super.setActive(enabled);
  }

  public void layout(int w, int h) {
    super.layout(w, h);
    // make buttons line up by forcing the same width

    getChild(0).setX((110 - getWidth())/2);
    setWidth(110);
  }
}
