package com.google.orkut.ui.containers;

import com.google.ewl.Container;

import unnamed.Graphics2;
import unnamed.LayoutElement;
import unnamed.LogService;
import unnamed.WidgetFactory;

/**
 * Box that shows a text message.
 */
public class MessageBox extends Container {
  public MessageBox(String text) {
    final LayoutElement label = WidgetFactory.createTextBlock(text);
    add(label);
  }

  public void drawContents(Graphics2 g, int x1, int y1) {
    WidgetFactory.drawHorizontalLine(g, x1, y1 + 1, getW());
    if (getW() < 10) {
      LogService.log("MessageBox.drawContents(): getW() should atleast be 10.");
      return;
    }
    WidgetFactory.drawFilledRect(g, 0x3554A5, x1 + 5,
        y1 + getContentBox().getH(), getW() - 10,
        getH() - getContentBox().getH() - 5);
    super.drawContents(g, x1, y1);
  }

  private LayoutElement getContentBox() {
    return getChild(0);
  }

  public void layoutChildren(int w, int h) {
    setSize(w, 70);
    getContentBox().layoutChildren(getW(), getH());
    getContentBox().setX(3);
  }
}
