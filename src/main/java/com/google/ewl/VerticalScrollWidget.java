/*
 * Keeps its children in a single column, placing each at itemX and spacing below the previous
 * child's bottom, and scrolls so the root widget stays in view. Insertion, removal, an x change or
 * a child's bounds change restacks the children from the affected index on. The adjusting flag
 * marks these internal moves so the bounds callback ignores them. Key handling and point tests
 * save the scroll state first, and if the root widget changes during the call they reset the
 * viewport so the same space stays above or below.
 */
package com.google.ewl;

import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.Scroller;

public class VerticalScrollWidget extends ScrollWidget {

  private int itemX = 1;
  private int spacing = 1;
  /**
   * True while this class moves children itself, so onChildBoundsChanged does not restack a second
   * time.
   */
  private boolean adjusting;

  public VerticalScrollWidget(int x, int y, int width, int height, boolean inset) {
    super(x, y, width, height, inset);
  }

  public void onChildBoundsChanged(LayoutElement child) {
    if (adjusting) {
      return;
    }
    int idx = indexOf(child);
    if (idx < (getChildCount() - 1)) {
      LayoutElement next = getChild(idx + 1);
      // Nonzero when the next child no longer starts exactly spacing below this one, e.g. after
      // this child grew.
      int offset = (child.getBottom() + spacing) - next.getY();
      if (offset != 0) {
        stackChildrenFrom(idx);
      }
    }
    scrollToFocused();
    super.onChildBoundsChanged(child);
  }

  public boolean insertChild(LayoutElement widget, int idx) {
    // The index may equal the child count, which appends.
    if (idx < 0 || idx > getChildCount()) {
      throw new IndexOutOfBoundsException();
    } 
    if (contains(widget)) {
      return false;
    } else {
      int y = 0;
      if(idx > 0) {
        // The new widget starts spacing below its predecessor, or at 0 when it is first.
        y = getChild(idx - 1).getBottom() + spacing;
      }
      widget.setY(y);
      widget.setX(itemX);
      // When inserting before an existing child, that child moves below the new widget and the
      // rest follow it; this runs before the super call, so getChild(idx) is still the displaced
      // child.
      if (idx < getChildCount()) {
        getChild(idx).setY(widget.getBottom() + spacing);
        stackChildrenFrom(idx);
      }
      scrollToFocused();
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
    // Each child from idx on moves up by the removed child's height plus spacing.
    for (int i = idx; i < sz; i++) {
      LayoutElement item = getChild(i);
      item.setY(item.getY() - (removed.getHeight() + spacing));
    }
    adjusting = false;
    LayoutElement active = this.getActiveChild();
    LayoutElement root = getRootWidget();
    super.removeChild(idx);
    // When the removed child was active, selection moves to the child now at idx, or to the last
    // child; e.g. removing index 2 of 3 selects index 1.
    if (active == removed) {
      if (hasChildren()) {
        selectItem(getChild(Math.min(idx, getChildCount() - 1)));
      }
    } else if (root != null && root != this) {
      showChild(root);
    }
    return true;
  }

  public boolean selectItem(LayoutElement w) {
    showChild(w);
    // If focus is refused, the scroll is clamped back into range.
    if (w.requestFocus()) {
      return true;
    } else {
      clampScroll();
      return false;
    }
  }
 
  public void setItemX(int x) {
    if (this.itemX != x) {
      this.itemX = x;
      if (hasChildren()) {
        stackChildrenFrom(0);
        scrollToFocused();
      }
    }
  }

  private void scrollToFocused() {
    LayoutElement root = getRootWidget();
    if (root != null && root != this) {
      showChild(root);
    }
  }

  private void autoSelect(LayoutElement w) {
    if (isRoot()) {
      // Only a root widget auto-selects, and only a visible child while nothing is active.
      if (getActiveChild() == null && this.isChildVisible(w)) {
        selectItem(w);
      }
    }
  }

  private void stackChildrenFrom(int idx) {
    adjusting = true;
    // The child at idx keeps its y; each later child is placed spacing below the one before it.
    LayoutElement item = getChild(idx++);
    item.setX(itemX);
    int sz = getChildCount();
    for (; idx < sz;) {
      LayoutElement next = getChild(idx++);
      next.setBounds(itemX, item.getBottom() + spacing,
          next.getWidth(), next.getHeight());
      item = next;
    }
    adjusting = false;
  }

  public int handleKey(InputEvent event) {
    // Restore the viewport around the focused child if the focus changes.
    LayoutElement root = getRootWidget();
    int oldYOffset = 0;
    boolean didHaveRoot = false;
    if (root != null) {
      didHaveRoot = true;
      oldYOffset = root.offsetYFrom(this);
    }
    int[] scrollInfo = saveScrollState();
    int result = super.handleKey(event);
    // The viewport is reset only when the call changed the root widget.
    if (root != getRootWidget()) {
      restoreScrollState(didHaveRoot, oldYOffset, scrollInfo);
    }
    return result;
  }

  public boolean containsPoint(int x, int y) {
    // Restore the viewport around the focused child if the focus changes.
    LayoutElement root = getRootWidget();
    int oldYOffset = 0;
    boolean didHaveRoot = false;
    if (root != null) {
      didHaveRoot = true;
      oldYOffset = root.offsetYFrom(this);
    }
    int[] scrollInfo = saveScrollState();
    boolean result = super.containsPoint(x, y);
    if (root != getRootWidget()) {
      restoreScrollState(didHaveRoot, oldYOffset, scrollInfo);
    }
    return result;
  }

  private int[] saveScrollState() {
    Scroller s = getScroller();
    // Returned as space below, space above and viewport y, the order restoreScrollState reads
    // them.
    int spaceBelow = s.getContent().getBottom() - s.getViewport().getBottom();
    int spaceAbove = s.getViewport().getY() - s.getContent().getY();
    int viewportY = s.getViewport().getY();
    return new int[] { spaceBelow, spaceAbove, viewportY };
  }

  private void restoreScrollState(boolean didHaveRoot, int oldYOffset, int[] scrollInfo) {
    Scroller s = getScroller();
    int spaceBelow = scrollInfo[0];
    int spaceAbove = scrollInfo[1];
    int oldViewportY = scrollInfo[2];

    // Adjust viewport to scroll to keep the window of visible elements.
    LayoutElement root = getRootWidget();
    if (didHaveRoot && root != null) {
      // If the root's offset from this widget shrank, the space below is kept; otherwise the space
      // above is kept.
      boolean scrollDown = (root.offsetYFrom(this) < oldYOffset);
      int x = s.getViewport().getX();
      int viewWidth = s.getViewport().getWidth();
      int viewHeight = s.getViewport().getHeight();
      int y;
      if (scrollDown) {
        // E.g. content bottom 500, spaceBelow 20 and view height 100 give y 380.
        y = (s.getContent().getBottom() - spaceBelow) - viewHeight;
      } else {
        y = s.getContent().getY() + spaceAbove;
      }
      // Clamped into the content; the lower bound is applied last, so content shorter than the
      // view pins y to its top.
      y = Math.min(y, s.getContent().getBottom() - viewHeight);
      y = Math.max(y, s.getContent().getY());
      s.setViewport(x, y, viewWidth, viewHeight);
      // Do the same scrolling on the screen.
      setScrollY(getScrollY() + toFixed(y - oldViewportY));
      if (root != null) {
        showChild(root);
      }
    }
  }

}
