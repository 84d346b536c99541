/*
 * Box of fixed height 70 with a label placed at x 3. Painting draws a separator at the top and a
 * rectangle framing the space below the label, inset 5 on each side.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;

import unnamed.RenderTarget;
import unnamed.LayoutElement;
import unnamed.LogService;
import unnamed.WidgetFactory;

/**
 * Box that shows a text message.
 */
public class MessageBox extends Container {
  public MessageBox(String text) {
    final LayoutElement label = WidgetFactory.createLabel(text);
    add(label);
  }

  public void paintContent(RenderTarget g, int x, int y) {
    WidgetFactory.drawSeparator(g, x, y + 1, getWidth());
    // Below width 10 the frame width of getWidth() - 10 would not be positive, so only the
    // separator is painted and the label is skipped.
    if (getWidth() < 10) {
      LogService.log("MessageBox.drawContents(): getW() should atleast be 10.");
      return;
    }
    WidgetFactory.drawRect(g, 0x3554A5, x + 5,
        y + getContentBox().getHeight(), getWidth() - 10,
        getHeight() - getContentBox().getHeight() - 5);
    super.paintContent(g, x, y);
  }

  private LayoutElement getContentBox() {
    return getChild(0);
  }

  public void layout(int w, int h) {
    setSize(w, 70);
    getContentBox().layout(getWidth(), getHeight());
    getContentBox().setX(3);
  }
}
