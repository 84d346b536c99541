package com.google.ewl;

import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.Scroller;

public class VerticalScrollWidget extends ScrollWidget {

  private int itemWidth = 1;
  private int spacing = 1;
  private boolean adjusting;

  public VerticalScrollWidget(int x, int y, int width, int height, boolean option) {
    super(x, y, width, height, option);
  }

  public void onChildRemoved(LayoutElement widget) {
    if (adjusting) {
      return;
    }
    int idx = indexOf2(widget);
    if (idx < (getChildCount() - 1)) {
      LayoutElement widget2 = getChild(idx + 1);
      int offset = (widget.getBottom() + spacing) - widget2.getY();
      if (offset != 0) {
        scrollByStep(idx);
      }
    }
    defaultScrollbarWidth();
    super.onChildRemoved(widget);
  }

  public boolean insertChild(LayoutElement widget, int idx) {
    if (idx < 0 || idx > getChildCount()) {
      throw new IndexOutOfBoundsException();
    } 
    if (contains(widget)) {
      return false;
    } else {
      int w = 0;
      if(idx > 0) {
        w = getChild(idx - 1).getBottom() + spacing;
      }
      widget.setY(w);
      widget.setX(itemWidth);
      if (idx < getChildCount()) {
        getChild(idx).setY(widget.getBottom() + spacing);
        scrollByStep(idx);
      }
      defaultScrollbarWidth();
      super.insertChild(widget, idx);
      autoSelect(widget);
      return true;
    }
  }

  public boolean removeChild(int idx) {
    LayoutElement removed = getChild(idx);
    if (idx < 0) {
      return false;
    }
    adjusting = true;
    int sz = getChildCount();
    for (int i = idx; i < sz; i++) {
      LayoutElement item = getChild(i);
      item.setY(item.getY() - (removed.getHeight() + spacing));
    }
    adjusting = false;
    LayoutElement active = this.getActiveChild();
    LayoutElement root = getRootWidget();
    super.removeChild(idx);
    if (active == removed) {
      if (hasChildren()) {
        selectItem(getChild(Math.min(idx, getChildCount() - 1)));
      }
    } else if (root != null && root != this) {
      updateChildRect(root);
    }
    return true;
  }

  public boolean selectItem(LayoutElement w) {
    updateChildRect(w);
    if (w.requestFocus()) {
      return true;
    } else {
      clampScroll();
      return false;
    }
  }
 
  public void scrollIntoView(int w) {
    if (this.itemWidth != w) {
      this.itemWidth = w;
      if (hasChildren()) {
        scrollByStep(0);
        defaultScrollbarWidth();
      }
    }
  }

  private void defaultScrollbarWidth() {
    LayoutElement root = getRootWidget();
    if (root != null && root != this) {
      updateChildRect(root);
    }
  }

  private void autoSelect(LayoutElement w) {
    if (isRoot()) {
      if (getActiveChild() == null && this.isChildVisible(w)) {
        selectItem(w);
      }
    }
  }

  private void scrollByStep(int idx) {
    adjusting = true;
    LayoutElement item = getChild(idx++);
    item.setX(itemWidth);
    int sz = getChildCount();
    for (; idx < sz;) {
      LayoutElement item2 = getChild(idx++);
      item2.setBounds(itemWidth, item.getBottom() + spacing,
          item2.getWidth(), item2.getHeight());
      item = item2;
    }
    adjusting = false;
  }

  public int handleKey(InputEvent event) {
    // Restore the viewport around the focused child if the focus changes.
    LayoutElement root = getRootWidget();
    int oldXOffset = 0;
    boolean didHaveRoot = false;
    if (root != null) {
      didHaveRoot = true;
      oldXOffset = root.offsetYFrom(this);
    }
    int[] scrollInfo = updateVisibility();
    int result = super.handleKey(event);
    if (root != getRootWidget()) {
      restoreState(didHaveRoot, oldXOffset, scrollInfo);
    }
    return result;
  }

  public boolean containsPoint(int x, int y) {
    // Restore the viewport around the focused child if the focus changes.
    LayoutElement root = getRootWidget();
    int oldXOffset = 0;
    boolean didHaveRoot = false;
    if (root != null) {
      didHaveRoot = true;
      oldXOffset = root.offsetYFrom(this);
    }
    int[] scrollInfo = updateVisibility();
    boolean result = super.containsPoint(x, y);
    if (root != getRootWidget()) {
      restoreState(didHaveRoot, oldXOffset, scrollInfo);
    }
    return result;
  }

  private int[] updateVisibility() {
    Scroller s = getScroller();
    int scrollbarHeight = s.getContent().getBottom() - s.getViewport().getBottom();
    int scrollbarWidth = s.getViewport().getY() - s.getContent().getY();
    int viewportStart = s.getViewport().getY();
    return new int[] { scrollbarHeight, scrollbarWidth, viewportStart };
  }

  private void restoreState(boolean didHaveRoot, int oldXOffset, int[] scrollInfo) {
    Scroller s = getScroller();
    int scrollbarHeight = scrollInfo[0];
    int scrollbarWidth = scrollInfo[1];
    int oldViewportStart = scrollInfo[2];

    // Adjust viewport to scroll to keep the window of visible elements.
    LayoutElement root = getRootWidget();
    if (didHaveRoot && root != null) {
      boolean scrollDown = (root.offsetYFrom(this) < oldXOffset);
      int x = s.getViewport().getX();
      int viewWidth = s.getViewport().getWidth();
      int w = s.getViewport().getHeight();
      int y;
      if (scrollDown) {
        y = (s.getContent().getBottom() - scrollbarHeight) - w;
      } else {
        y = s.getContent().getY() + scrollbarWidth;
      }
      y = Math.min(y, s.getContent().getBottom() - w);
      y = Math.max(y, s.getContent().getY());
      s.setViewport(x, y, viewWidth, w);
      // Do the same scrolling on the screen.
      setScrollY(getScrollY() + toFixed(y - oldViewportStart));
      if (root != null) {
        updateChildRect(root);
      }
    }
  }

}
