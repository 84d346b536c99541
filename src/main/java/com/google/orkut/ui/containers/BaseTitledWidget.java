/*
 * Stacks a title bar above a single content element. The content gets whatever height remains
 * below the bar's preferred height.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;

import unnamed.LayoutElement;

/**
 * A vertical stack with a title at the top and some content below
 * it.
 */
public class BaseTitledWidget extends Container {
  private LayoutElement content;
  private final OrkutTitlebarWidget titlebar;

  public BaseTitledWidget(String title, boolean large, boolean bright,
      LayoutElement content) {
    // A large bar has a minimum height of 35, and the bright flag picks the fill color.
    titlebar = new OrkutTitlebarWidget(
        title, large ? 35 : 0, bright ? 0xff737373 : 0xff000000,
        bright ? 0xff000000 : 0xff000000);
    add(titlebar);
    this.content = content;
    add(content);
  }

  public void setTitle(String title) {
    titlebar.setTitle(title);
  }

  public void setContent(LayoutElement content) {
    remove(this.content);
    this.content = content;
    add(content);
  }

  public void layout(int w, int h) {
    setWidth(w);
    setHeight(h);

    int th = titlebar.getPreferredHeight();

    titlebar.layout(w, th);
    // Example: with h 200 and a bar 24 high, the content is laid out 176 high and starts at y 24.
    content.layout(w, h - th);
    content.setY(th);
  }
}
