package com.google.orkut.ui.containers;

import com.google.ewl.GridWidget;

import unnamed.LayoutElement;

/**
 * Container for content that is connected with a next/previous
 * set of content. The UI consists of a horizontal bar with the
 * name of the current content (the middle of the bar) and arrow
 * indicators to move to prev/next contents (at the left/right
 * edges).
 */
public class HorizontalNavContainer extends GridWidget {
  private LayoutElement content;
  private HorizontalNavWidget navBar;

  public HorizontalNavContainer() {
    // -0x1000000 equals 0xFF000000 as an int, for both the fill and the border.
    this(-0x1000000, -0x1000000);
  }

  public HorizontalNavContainer(int color, int border) {
    super(2, 1);
    navBar = new HorizontalNavWidget("", color, border);
  }

  /**
   * Replaces both children, so the bar is always child 0 and the content child 1.
   */
  public void setNavigation(String title, boolean hasPrev, boolean hasNext,
      LayoutElement content) {
    removeAll();
    navBar.configure(title, hasPrev, hasNext);
    add(navBar);

    this.content = content;
    add(content);
  }

  /**
   * Does nothing before setNavigation, because the bar is not added in the constructor. The
   * content gets the height below the bar.
   */
  public void layout(int w, int h) {
    int index = indexOf(navBar);

    if(index != -1) {
      setSize(w, h);
      int navHeight = navBar.getPreferredHeight();
      navBar.layout(w, navHeight);

      index = indexOf(content);
      if(index != -1) {
        content.layout(w, h - navHeight);
        content.setY(navHeight);
      }

    }
  }
}
