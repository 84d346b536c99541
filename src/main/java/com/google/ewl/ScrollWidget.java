package com.google.ewl;

import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.Bounds;
import unnamed.PointerEvent;
import unnamed.PaintHelper;
import unnamed.Point;
import unnamed.Rect;
import unnamed.Scroller;

/**
 * An EWL Container implementation that allows its component child
 * widgets to scroll using a Scroller.  Handy to use for
 * lists and such.
 */
public class ScrollWidget extends Container {
  /**
   * Whether key events are read from the alternate key code.
   */
  private boolean horizontal;
  /**
   * The maximum width of this widget.
   */
  private int maxWidth = Integer.MAX_VALUE;
  /**
   * The maximum height of this widget.
   */
  private int maxHeight = Integer.MAX_VALUE;
  /**
   * The current scroll x-coordinate (fixed point).
   */
  private int scrollX;
  /**
   * The current scroll y-coordinate (fixed point).
   */
  private int scrollY;
  /**
   * The Scroller object that knows how to handle scroll events.
   */
  private final Scroller scroller;
  /**
   * The scrollbar track background color.
   */
  private int trackColor = 0xff000000;
  /**
   * The first scrollbar thumb gradient color.
   */
  private int thumbColor = 0xffededed;
  /**
   * The second scrollbar thumb gradient color.
   */
  private int thumbEndColor = 0xffc8c8c8;
  /**
   * The scrollbar thumb outline color.
   */
  private int outlineColor = 0xffc8c8c8;
  /**
   * Whether children should be fit to the width of the content.
   */
  private boolean fitChildren = false;
  /**
   * The scrollbar width, in pixels, or zero to make no scrollbar.
   */
  private int scrollbarWidth = defaultScrollbarWidth();
  /**
   * Whether the scrollbar along the right edge is being dragged.
   */
  private boolean draggingRightBar = false;
  /**
   * Whether the scrollbar along the bottom edge is being dragged.
   */
  private boolean draggingBottomBar = false;
  /**
   * Whether the content is currently being dragged with the pointer.
   */
  private boolean draggingContent = false;
  /**
   * Whether to allow the user to drag the content with the mouse;
   * default is true.
   */
  private boolean canDrag = true;
  /**
   * The viewport x-coordinate when the drag started.
   */
  private int dragOffsetX;
  /**
   * The viewport y-coordinate when the drag started.
   */
  private int dragOffsetY;
  /**
   * The internal margin, in pixels, used when deciding whether
   * a focused item is visible.
   */
  private int inset;
  /**
   * Whether this ScrollWidget should clip to its bounds.
   */
  private boolean clipToBounds = true;

  /*
   * Reusable rectangles for sizing and layout.
   */
  private final Rect hitRect = new Rect();
  /**
   * Shared scratch rectangles, so scrolling and hit testing allocate nothing. Methods that use one
   * must not expect its contents to survive a call into another.
   */
  private final Rect scrollRect = new Rect();
  private final Rect clipRect = new Rect();
  private final Rect thumbRect = new Rect();
  private final Rect contentRect = new Rect();
  private final Rect viewRect = new Rect();
  private final Rect trackRect = new Rect();
  private final Rect childRect = new Rect();
  private final Rect dragRect = new Rect();
  private final Rect tmpRect = new Rect();

  /**
   * Creates a new scrollable widget of the given size.
   *
   * @param x the x-coordinate of the widget's upper left corner.
   * @param y the y-coordinate of the widget's upper left corner.
   * @param width the width of the widget, in pixels.
   * @param height the height of the widget, in pixels.
   * @param inset True to use a 40 pixel inset margin, and false
   * for none.
   */
  public ScrollWidget(int x, int y, int width, int height, boolean inset) {
    super(x, y, width, height);
    scroller = new Scroller(1, 2, 3, 4);
    scroller.setViewSize(width, height);
    // The inset is used by the focus-visibility tests in scrollByStep and isFocusVisible.
    this.inset = (inset ? 40 : 0);
  }

  /**
   * Creates a new scrollable widget.
   */
  public ScrollWidget() {
    // No view size is set here. It comes from updateScrollbars once this widget is laid out or
    // resized.
    scroller = new Scroller(1, 2, 3, 4);
  }

  /**
   * Changes the indicated rectangle to be drawn with the scrollable
   * window's scroll offset.
   *
   * @param r The rectangle to be offset with the scrollable's
   * scroll coordinates.
   */
  private void applyScrollOffset(Rect r) {
    // The offsets are the negated scroll position. With a scroll y of 30 pixels, this subtracts 30
    // from r.y.
    r.x += getOffsetX();
    r.y += getOffsetY();
  }

  /**
   * Changes the indicated rectangle to be drawn without the scrollable
   * window's scroll offset.
   *
   * @param r The rectangle to be offset with the scrollable's
   * scroll coordinates.
   */
  private void removeScrollOffset(Rect r) {
    r.x -= getOffsetX();
    r.y -= getOffsetY();
  }

  /**
   * Retrieves the Scroller associated with this window.
   *
   * @return the Scroller for this window.
   */
  public Scroller getScroller() {
    return scroller;
  }

  /**
   * Inserts the indicated LayoutElement at the given index and
   * updates the content bounds on success.
   *
   * @param child Component to insert into this hierarchy.
   * @param index Index to place the new component.
   * @return True if insertion was successful, and false otherwise.
   */
  public boolean insertChild(LayoutElement child, int index) {
    if (super.insertChild(child, index)) {
      updateContentBounds();
      return true;
    }
    return false;
  }

  /**
   * Removes the component at the specified index and updates the
   * content bounds on success.
   *
   * @param index Between 0 and 1 less than the number of children.
   * @return True if a child was removed, and false otherwise.
   */
  public boolean removeChild(int index) {
    if (super.removeChild(index)) {
      updateContentBounds();
      return true;
    }
    return false;
  }

  /**
   * Enables or disables the scrollbars.
   *
   * @param enabled Whether scrollbars are enabled.  True if they
   * are and false to disable them.
   */
  public void setScrollbarEnabled(boolean enabled) {
    setScrollbarWidth(enabled ? defaultScrollbarWidth() : 0);
  }

  /**
   * Sets the width, in pixels, of the scrollbar, and updates
   * the scroller to account for the change.
   *
   * @param width The scrollbar width in pixels.
   */
  public void setScrollbarWidth(int width) {
    this.scrollbarWidth = width;
    updateScrollbars();
  }

  /**
   * Returns the default width of a scrollbar, in pixels.
   *
   * @return The default scrollbar width.
   */
  private static int defaultScrollbarWidth() {
    return 5;
  }

  /**
   * Updates the content bounds after a child's bounds changed.
   *
   * @param child the child LayoutElement whose bounds changed.
   */
  public void onChildBoundsChanged(LayoutElement child) {
    updateContentBounds();
  }

  /**
   * Allows the ScrollWidget to adjust scrollbars after our bounds
   * have changed.
   *
   * @param x our previous x-coordinate.
   * @param y our previous y-coordinate.
   * @param width our previous width.
   * @param height our previous height.
   */
  public void onLayoutChanged(int x, int y, int width, int height) {
    updateScrollbars();
  }

  /**
   * Lets the superclass handle the key first, then maps
   * unhandled keys to scrolling.
   *
   * @return -2 if consumed, and -1 otherwise.
   */
  public int handleKey(InputEvent input) {
    // Children get the key first. Only a result of -1 falls through to scrolling.
    int ret = super.handleKey(input);
    if (ret != -1) {
      return ret;
    }
    int action;
    boolean isPageMove;

    // In horizontal mode the alternate key code is used.
    int key = horizontal ? input.getKeyCode() : input.getGameAction();
    switch (key) {
    case 1:
    case 2:
    case 3:
    case 4:
      action = key;
      isPageMove = false;
      break;
    // Keys 9 and 10 step in direction 3 or 4 until the scroller reports that limit, then step in
    // direction 1 or 2 instead.
    case 9:
      if (scroller.isAtLimit(3)) {
        action = 1;
      } else {
        action = 3;
      }
      isPageMove = false;
      break;
    case 10:
      if (scroller.isAtLimit(4)) {
        action = 2;
      } else {
        action = 4;
      }
      isPageMove = false;
      break;
    // Keys 15 to 18 page with scrollBy. All other mapped keys step with scrollByStep.
    case 15:
      action = 1;
      isPageMove = true;
      break;
    case 16:
      action = 2;
      isPageMove = true;
      break;
    case 17:
      action = 3;
      isPageMove = true;
      break;
    case 18:
      action = 4;
      isPageMove = true;
      break;
    default:
      return -1;
    }
    return (isPageMove ? scrollBy(action) : scrollByStep(action));
  }

  /**
   * Assigns the passed-in rectangle to contain the bounds
   * of the given child in the scrollable's coordinate system,
   * without the scroll offset.
   *
   * @param le The child LayoutElement to get the bounds of.
   * @param r The rectangle that will be set to the bounds.
   */
  private void getChildRect(LayoutElement le, Rect r) {
    r.x = le.offsetXFrom(this);
    r.y = le.offsetYFrom(this);
    r.width = le.getWidth();
    r.height = le.getHeight();
    removeScrollOffset(r);
  }

  /**
   * Computes the given area shrunk by the inset margin.
   *
   * @param le The area to start from.
   * @param r The rectangle that will be set to the result.
   */
  private void computeScrollRect(Bounds le, Rect r) {
    computeRectWithMargin(le, r, inset);
  }

  /**
   * As with computeScrollRect, but the resulting bounds are grown
   * by the inset margin.
   */
  private void computeOuterRect(Bounds le, Rect r) {
    computeRectWithMargin(le, r, -inset);
  }

  /**
   * Moves the focus in the given direction.
   *
   * @param snapDirection The direction to move in.
   */
  private void moveFocus(int snapDirection) {
    selectAt(snapDirection);
  }

  /**
   * Scrolls a single step in the given direction, taking the
   * focused item into account.
   *
   * @param direction The direction to move. 
   * @return -2 if consumed, and -1 otherwise.
   */
  private int scrollByStep(int direction) {
    // These are aliases for member rectangles that name each one's role in this method.
    final Rect childRect = contentRect;
    final Rect parentRect = viewRect;
    final Rect parentLimits = trackRect;

    // Get the focus area without the scroll offset.
    getFocusRect(childRect);
    removeScrollOffset(childRect);

    // If the focus area is not visible, bring it into view first.
    if (!scroller.contains(childRect)) {
      clampScroll();
      getFocusRect(childRect);
      removeScrollOffset(childRect);
    }

    // Compute the focus area grown by the inset margin.
    computeOuterRect(childRect, parentLimits);

    // If we can move, snap into place.
    if (scroller.canMoveTo(parentLimits, direction)) {
      computeScrollRect(childRect, parentRect);
      scroller.snapTo(direction, parentRect);
      return -2;
    }

    // Otherwise let the focus move and then bring the new focus area
    // into view.
    if (findBounds(direction, childRect)) {
      computeOuterRect(childRect, parentLimits);
      computeScrollRect(childRect, parentRect);
      if (scroller.contains(parentLimits)) {
        scroller.snapTo(direction, parentRect);
        moveFocus(direction);
      }
      else {
        if (scroller.canMoveTo(parentLimits, direction)) {
          scroller.snapTo(direction, parentRect);
          if (!scroller.canMoveTo(parentLimits, direction)) {
            moveFocus(direction);
          }
        } else {
          scroller.scrollToShow(parentRect);
          moveFocus(direction);
        }
      }
      return -2;
    }

    // With no area to move to, this falls back to a plain step. Returning -1 at the limit lets the
    // key go to the caller.
    if (!scroller.isAtLimit(direction)) {
      scroller.scrollBy(direction);
      return -2;
    }
    return -1;
  }

  /**
   * Sets the scroller bounds to those of the given child.
   *
   * @param le The LayoutElement child to show.
   */
  public void showChild(LayoutElement le) {
    Rect r = childRect;
    getChildRect(le, r);
    scroller.scrollToShow(r);
  }

  /**
   * Scrolls in the given direction using a step of 20, then
   * restores the previous step.  If the focus area is no longer
   * visible afterwards, clampScroll is called.
   */
  public int scrollBy(int direction) {
    if (!scroller.isAtLimit(direction)) {
      int oldStep = scroller.getStep();
      // The page step of 20 is temporary. The finally block restores the old step even if scrollBy
      // throws.
      scroller.setStep(20);
      try {
        scroller.scrollBy(direction);
      } finally {
        scroller.setStep(oldStep);
      }
      // Paging can push the focused item out of view, so the view is clamped back to it.
      if (!isFocusVisible()) {
        clampScroll();
      }
      return -2;
    }
    return -1;
  }

  //
  // Visibility methods.
  //

  /**
   * Asks for the current viewport, with the scroll offset applied,
   * to be made visible, and falls back to ensureVisible otherwise.
   */
  public void clampScroll() {
    Rect r = tmpRect;
    // The viewport is taken back into content coordinates. If scrollIntoView fails, the active
    // child is cleared.
    r.copyFrom(scroller.getViewport());
    applyScrollOffset(r);
    if (!scrollIntoView(r.x, r.y, r.width, r.height)) {
      clearActiveChild();
    }
  }

  /**
   * Returns whether the given item is in its entirety visible.
   *
   * @param item The item to check.
   * @return True if the item is entirely visible, and false otherwise.
   */
  public boolean isChildVisible(LayoutElement item) {
    Rect r = hitRect;
    getChildRect(item, r);
    return fitsWithin(r);
  }

  //
  // Overridden LayoutElement methods.
  //

  /**
   * Returns whether the given area, shifted by the viewport
   * position, intersects the scroller before asking the superclass.
   */
  public boolean isVisibleIn(int x, int y, int width, int height) {
    Bounds rect = scroller.getViewport();
    // The area is shifted by the viewport origin before being tested against the scroller, and the
    // superclass is asked only when they intersect.
    int viewX = x + rect.getX();
    int viewY = y + rect.getY();
    if (scroller.intersects(viewX, viewY, width, height)) {
      return super.isVisibleIn(x, y, width, height);
    }
    return false;
  }

  /**
   * Returns whether the given rectangle is contained in the scroller.
   *
   * @param m The bounds of the rectangle to test.
   */
  public boolean fitsWithin(Bounds m) {
    return scroller.contains(m);
  }

  /**
   * Returns the current horizontal scroll offset.
   *
   * @return The horizontal offset, in pixels.
   */
  public int getOffsetX() {
    // fromFixed drops the fraction with an arithmetic shift, so a scroll of 3.5 pixels (896 in
    // fixed point) gives an offset of -3.
    return -fromFixed(getScrollX());
  }

  /**
   * Returns the current vertical scroll offset.
   *
   * @return The vertical offset, in pixels.
   */
  public int getOffsetY() {
    return -fromFixed(getScrollY());
  }

  /**
   * Handles scrollbar dragging, content dragging and wheel events.
   *
   * @param me event The current event.
   * @param x Event x-coordinate.
   * @param y Event y-coordinate.
   * @return -2 if consumed, and -1 otherwise.
   */
  public int interceptPointer(PointerEvent me, int x, int y) {
    Point mouse = new Point(x, y);
    if (me.isPressed()) {
      // Every press clears all drag state. The right-edge test runs first, so a press in the
      // corner grabs draggingRightBar.
      draggingRightBar = draggingBottomBar = draggingContent = false;
      // Grab a scrollbar if the press is on one.
      if (hasChildren() && scrollbarWidth != 0) {
        if (x > getWidth() - scrollbarWidth && scroller.canScrollX()) {
          draggingRightBar = true;
        } else if (y > getHeight() - scrollbarWidth && scroller.canScrollY()) {
          draggingBottomBar = true;
        }
        if (draggingBottomBar || draggingRightBar) {
          dragThumb(mouse);
          return -2;
        }
      }
    } else if (me.isDragged()) {
      if (hasChildren()) {
        if (scrollbarWidth != 0 && (draggingBottomBar || draggingRightBar)) {
          dragThumb(mouse);
          return -2;
        } 
        // A content drag moves the view only if onSecondaryPointer started it, and the event is
        // still reported as not consumed.
        if (draggingContent) {
          dragContentTo(me.getDragOffset());
        }
      }
    } else if (me.isClick()) {
      draggingRightBar = draggingBottomBar = draggingContent = false;
    } else if (me.isScrollUp()) {
      return scrollBy(1);
    } else if (me.isScrollDown()) {
      return scrollBy(2);
    }
    // The hit test is run only for its effect. Its result is ignored.
    if (me.isMoved()) {
      containsPoint(x, y);
    }
    return -1;
  }

  /**
   * Returns whether the focus area, without the scroll offset,
   * is contained in the scroller.
   */
  private boolean isFocusVisible() {
    getFocusRect(scrollRect);
    removeScrollOffset(scrollRect);
    computeRectWithMargin(scrollRect, clipRect, -inset);
    return fitsWithin(scrollRect);
  }

  private void dragContentTo(Point p) {
    final Bounds viewport = scroller.getViewport();
    Rect r = dragRect;
    // The new view origin is the origin at press time plus the drag offset. scrollToShow keeps the
    // view size unchanged.
    r.x = dragOffsetX + p.x;
    r.y = dragOffsetY + p.y;
    r.width = viewport.getWidth();
    r.height = viewport.getHeight();
    scroller.scrollToShow(r);
  }

  /**
   * Starts dragging the content on a press, if dragging is allowed.
   *
   * @param me event The current event.
   * @param x Event x-coordinate.
   * @param y Event y-coordinate.
   * @return -2 if consumed, and -1 otherwise.
   */
  public int onSecondaryPointer(PointerEvent me, int x, int y) {
    if (me.isPressed() && canDrag) {
      Bounds viewport = scroller.getViewport();
      // The view origin is recorded here so dragContentTo can work from absolute drag offsets.
      dragOffsetX = viewport.getX();
      dragOffsetY = viewport.getY();
      draggingContent = true;
      return -2;
    }
    return -1;
  }

  /**
   * Moves the viewport according to the pointer position on a scrollbar.
   *
   * @param p The pointer position.
   */
  private void dragThumb(Point p) {
    final Rect r = thumbRect;
    final Bounds rect = scroller.getViewport();
    final Bounds area = scroller.getContent();

    int clientWidth = rect.getWidth();
    int clientHeight = rect.getHeight();
    int totalWidth = area.getWidth();
    int totalHeight = area.getHeight();
    int rightX = totalWidth - clientWidth;
    int topY =  totalHeight - clientHeight;

    // Start from the current viewport.
    r.x = rect.getX();
    r.y = rect.getY();
    r.width = clientWidth;
    r.height = clientHeight;
    if (draggingRightBar) {
      // The division by clientHeight happens before the multiply, in fixed point, to keep a
      // fraction. With p.y 50, clientHeight 100 and topY 400: 12800 / 100 = 128 (0.5), times 400 =
      // 51200, which gives r.y = 200.
      int offset = toFixed(p.y);
      r.y = fromFixed((offset / clientHeight) * topY);
    }
    if (draggingBottomBar) {
      int offset = toFixed(p.x);
      r.x = fromFixed((offset / clientWidth) * rightX);
    }
    scroller.scrollToShow(r);
  }

  /**
   * Paints the scrollbars.
   */
  public void paintScrollbars(RenderTarget g, int x, int y,
                                 int xOffset, int yOffset,
                                 int pageWidth, int pageHeight,
                                 int totalWidth, int totalHeight) {
    int dimension;
    // A width of zero turns both scrollbars off.
    if (scrollbarWidth == 0) {
      return;
    }

    final int xrange = getWidth();
    final int yrange = getHeight();
    final int originX = x;
    final int originY = y;

    // Vertical scrollbar along the right edge.
    if (totalHeight > pageHeight) {
      paintFilledRect(g, originX + xrange - scrollbarWidth, originY,
                      scrollbarWidth, pageHeight);

      dimension = computeThumbSize(pageHeight, totalHeight);
      paintThumb(g, originX + xrange - scrollbarWidth,
                 originY + computeThumbPosition(yOffset, pageHeight,
                                                totalHeight, dimension),
                 scrollbarWidth, dimension, false);
    }

    // Horizontal scrollbar along the bottom edge.
    if (totalWidth > pageWidth) {
      final int scrollBottomY = originY + yrange - scrollbarWidth;
      paintFilledRect(g, originX, scrollBottomY, pageWidth, scrollbarWidth);

      dimension = computeThumbSize(pageWidth, totalWidth);
      paintThumb(g, originX + computeThumbPosition(xOffset, pageWidth,
                                                   totalWidth, dimension),
                 scrollBottomY, dimension, scrollbarWidth, true);
    }
  }

  /**
   * Paints the children clipped to the viewport, and then the
   * scrollbars.
   *
   * @see #paintScrollbars
   */
  public void paintContent(RenderTarget g, int x, int y) {
    final Bounds vp = scroller.getViewport();
    final Bounds content = scroller.getContent();
    final int xOffset = vp.getX();
    final int yOffset = vp.getY();
    final int pageWidth = vp.getWidth();
    final int pageHeight = vp.getHeight();
    final int totalWidth = content.getWidth();
    final int totalHeight = content.getHeight();

    // Paint children with clipping enabled to avoid drawing
    // outside of the viewport.
    final int oldClipX = g.getClipX();
    final int oldClipY = g.getClipY();
    final int oldClipWidth = g.getClipWidth();
    final int oldClipHeight = g.getClipHeight();
    // The old clip is saved and restored. This lets the scrollbars, which sit outside the page
    // area, be painted after the children.
    g.clipRect(x, y, pageWidth, pageHeight);
    super.paintContent(g, x, y);
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    paintScrollbars(g, x, y,
                    xOffset, yOffset,
                    pageWidth, pageHeight,
                    totalWidth, totalHeight);
  }

  /**
   * Computes the size of a scrollbar thumb.
   *
   * @param parentSize The visible size.
   * @param pageSize The total content size.
   * @return parentSize * parentSize / pageSize.
   */
  private static int computeThumbSize(int parentSize, int pageSize) {
    // The thumb is the visible fraction of the track. With a page of 100 and content of 400, the
    // thumb is 25.
    return parentSize * parentSize / pageSize;
  }

  /**
   * Computes the position of a scrollbar thumb.
   *
   * @param offset The scroll offset.
   * @param parentSize The visible size.
   * @param pageSize The total content size.
   * @param normalSize The thumb size.
   * @return offset * (parentSize - normalSize) / (pageSize - parentSize).
   */
  private static int computeThumbPosition(int offset, int parentSize,
                                          int pageSize, int normalSize) {
    // This maps the scroll range onto the free track. With offset 150, page 100, content 400 and
    // thumb 25, the position is 150 * 75 / 300 = 37. The divisor is never zero here because
    // callers paint only when the content exceeds the page.
    return offset * (parentSize - normalSize) / (pageSize - parentSize);
  }

  /**
   * Eases the scroll position towards the viewport position.
   */
  public void applyToChildren(int time) {
    final Bounds vp = scroller.getViewport();
    // The scroll position is kept in fixed point and eased toward the viewport each tick. A layout
    // is done only while the two differ.
    int desiredOffsetX = toFixed(vp.getX());
    int desiredOffsetY = toFixed(vp.getY());
    if (getScrollX() != desiredOffsetX || getScrollY() != desiredOffsetY) {
      int x = PaintHelper.easeTowards(getScrollX(), desiredOffsetX, time);
      int y = PaintHelper.easeTowards(getScrollY(), desiredOffsetY, time);
      setScrollX(x);
      setScrollY(y);
      layout();
    }
    super.applyToChildren(time);
  }

  /**
   * Returns the current scroll x-coordinate.
   *
   * @return The x-coordinate of the scroll position (in fixed point).
   */
  public int getScrollX() {
    return scrollX;
  }

  /**
   * Sets the current scroll x-coordinate.
   *
   * @param x The x-coordinate of the scroll position (in fixed point).
   */
  public void setScrollX(int x) {
    scrollX = x;
  }

  /**
   * Returns the current scroll y-coordinate.
   *
   * @return The y-coordinate of the scroll position (in fixed point).
   */
  public int getScrollY() {
    return scrollY;
  }

  /**
   * Sets the current scroll y-coordinate.
   *
   * @param y The y-coordinate of the scroll position (in fixed point).
   */
  public void setScrollY(int y) {
    scrollY = y;
  }

  /**
   * Updates the content area of the scroller from the bounds
   * of all of the children.
   */
  private void updateContentBounds() {
    // The bounds start at 0, so the content always includes the origin. For example, children
    // spanning y 10 to 50 and 60 to 120 give a height of 120.
    int minX = 0;
    int minY = 0;
    int maxX = 0;
    int maxY = 0;
    for (int i = 0; i < getChildCount(); i++) {
      LayoutElement le = getChild(i);
      minX = Math.min(minX, le.getX());
      minY = Math.min(minY, le.getY());
      maxX = Math.max(maxX, le.getRight());
      maxY = Math.max(maxY, le.getBottom());
    }
    int extentX = maxX - minX;
    int extentY = maxY - minY;
    final Bounds rect = scroller.getContent();
    // Comparing first avoids a scrollbar update and relayout when nothing changed.
    if (rect.getX() != minX || rect.getY() != minY ||
        rect.getWidth() != extentX || rect.getHeight() != extentY) {
      scroller.setContent(minX, minY, extentX, extentY);
      updateScrollbars();
    }
  }

  /**
   * Resizes the scroll area to account for scrollbars, as
   * needed.
   */
  private void updateScrollbars() {
    final Bounds r = scroller.getContent();
    final int totalWidth = r.getWidth();
    final int totalHeight = r.getHeight();

    // Each bar takes its width from the other axis. For example, a widget 200 wide whose content
    // is taller than it, with a 5-pixel bar, gets a page width of 195.
    final boolean hasHoriz = (totalWidth > getWidth());
    final boolean hasVert = (totalHeight > getHeight());
    final int pageWidth = (hasVert && scrollbarWidth != 0 ?
                           Math.max(0, getWidth() - scrollbarWidth) :
                           getWidth());
    final int pageHeight = (hasHoriz && scrollbarWidth != 0 ?
                            Math.max(0, getHeight() - scrollbarWidth) :
                            getHeight());
 
    // If the bounds actually changed, adjust all child sizes.
    if (scroller.setViewSize(pageWidth, pageHeight)) {
      layoutChildren();
    }
  }

  /**
   * Resizes this scrollable's children according to its Scroller's
   * current client size.
   */
  private void layoutChildren() {
    Bounds c = scroller.getViewport();
    int clientWidth = c.getWidth();
    for (int i = 0; i < getChildCount(); i++) {
      LayoutElement le = getChild(i);
      // With fitChildren set, every child is sized to the client width right of its x. Otherwise
      // only full-width children that overflow are narrowed, and none are widened.
      if (fitChildren || (le.fillsWidth() && le.getWidth() > clientWidth - le.getX())) {
        le.setWidth(clientWidth - le.getX());
      }
    }
  }

  /**
   * Paints a background rectangle using the scrollbar color.
   */
  private void paintFilledRect(RenderTarget g, int x, int y,
                               int w, int h) {
    g.setColor(trackColor);
    g.fillRect(x, y, w, h);
  }

  /**
   * Paints scroll thumb rectangle.
   */
  private void paintThumb(RenderTarget g, int x, int y,
                          int w, int h, boolean horiz) {
    if (horiz) {
      int top = y + 1;
      // The gradient sits 1 pixel inside the outline but is never less than 1 pixel thick.
      int hGap = Math.max(1, h - 2);
      int left;
      int wGap;
      if (w > 2) {
        left = x + 1;
        wGap = w - 2;
      } else {
        left = x;
        wGap = 1;
      }
      PaintHelper.paintGradientBar(g, thumbColor, thumbEndColor,
                                   left, top, wGap, hGap);
    } else {
      int left = x + 1;
      int wGap = Math.max(1, w - 2);
      int top;
      int hGap;
      if (h > 2) {
        top = y + 1;
        hGap = h - 2;
      } else {
        top = y;
        hGap = 1;
      }
      PaintHelper.paintGradientColumns(g, thumbColor, thumbEndColor,
                                       left, top, wGap, hGap);
    }
    g.setColor(outlineColor);
    g.drawRect(x, y, w - 1, h - 1);
  }

  /*
   * Helper methods.
   *
   */
  
  /**
   * Converts an integer to fixed point (8 fractional bits).
   *
   * @param i An integer value.
   * @return Corresponding fixed value.
   */
  public static int toFixed(int i) {
    // This uses 8 fractional bits: 3 becomes 768, and fromFixed maps 768 back to 3 and 767 to 2.
    return i << 8;
  }

  /**
   * Converts a fixed point value (8 fractional bits) to an integer.
   *
   * @param i A fixed value.
   * @return Corresponding integer value.
   */
  public static int fromFixed(int i) {
    return i >> 8;
  }

  /**
   * Sets the rectangle to the given area shrunk by the margin
   * (grown for a negative margin), never shrinking past the
   * area's center.
   *
   * @param given The area to start from.
   * @param r The rectangle to be modified.
   * @param margin The margin, in pixels.
   */
  private static void computeRectWithMargin(Bounds given,
                                            Rect r,
                                            int margin) {
    // For x 0, width 100 and margin 40, the result spans 40 to 60. A margin of 60 collapses it to
    // the center at 50 with width 0. A margin of -40 grows it to span -40 to 140.
    final int centerx = given.getX() + given.getWidth() / 2;
    final int centery = given.getY() + given.getHeight() / 2;

    int x = given.getX() - margin;
    int y = given.getY() - margin;
    int x2 = given.getRight() + margin;
    int y2 = given.getBottom() + margin;

    x = Math.min(x, centerx);
    x2 = Math.max(x2, centerx);
    y = Math.min(y, centery);
    y2 = Math.max(y2, centery);
    r.setBounds(x, y, x2 - x, y2 - y);
  }

  /**
   * Sets whether this ScrollWidget should have its children
   * fit to its width.
   *
   * @param fit Whether the items should be fit to our width.
   */
  public void setFitChildren(boolean fit) {
    fitChildren = fit;
  }

  /**
   * Returns a string representation of this object, for debugging.
   *
   * @return The superclass representation.
   */
  public String toString() {
    return super.toString();
  }

  /**
   * Returns the default width.
   *
   * @return 750.
   */
  public int getDefaultWidth() {
    return 750;
  }

  /**
   * Sets the size of this item to be bound by
   * the given dimensions.
   *
   * @param maxWidth The largest acceptable width.
   * @param maxHeight The largest acceptable height.
   */
  public void layout(int maxWidth, int maxHeight) {
    // Children are first laid out at full width. If the tallest bottom exceeds the height, they
    // are laid out again narrower by the scrollbar width so the vertical bar does not cover them.
    // The first layout runs whenever fitChildren is set, whatever the scrollbar width.
    if (fitChildren && fitChildrenWidth(maxWidth) > maxHeight 
        && scrollbarWidth != 0) {
      // If we are going to be too long, allow for scrollbar room.
      fitChildrenWidth(maxWidth - scrollbarWidth);
    }
    // The size never exceeds either the given bounds or this widget's own maximums.
    setSize(Math.min(maxWidth, this.maxWidth),
                  Math.min(maxHeight, this.maxHeight));
    // This must run before updateScrollbars, which reads the content size and the new widget size.
    updateContentBounds();
    updateScrollbars();
  }

  /**
   * Fits every child to the given width.
   *
   * @param maxWidth The width to fit the children to.
   * @return The largest bottom edge of the children.
   */
  private int fitChildrenWidth(int maxWidth) {
    int totalHeight = 0;
    for (int i = 0, size = getChildCount(); i < size; i++) {
      LayoutElement c = getChild(i);
      c.layout(Math.max(0, maxWidth - c.getX()),
                        Integer.MAX_VALUE);
      totalHeight = Math.max(totalHeight, c.getBottom());
    }
    return totalHeight;
  }

  /**
   * Returns the preferred width of this LayoutElement.
   *
   * @return Maximum width.
   */
  public int getMaxWidth() {
    return maxWidth;
  }

  /**
   * Returns the preferred height of this LayoutElement.
   *
   * @return Maximum height.
   */
  public int getPreferredHeight() {
    return maxHeight;
  }

  /**
   * Sets whether key events are read from the alternate key code.
   *
   * @param horiz The horiz flag value.
   */
  public void setHorizontal(boolean horiz) {
    horizontal = horiz;
  }

  /**
   * Runs a hit test at the given coordinates.
   *
   * @param x the x-coordinate.
   * @param y the y-coordinate.
   * @return The result of the hit test.
   */
  public boolean containsPoint(int x, int y) {
    return moveFocusToward(x, y, 0, 0,
                    new int[] {
                      0,
                      0,
                    },
                    true,
                    clipToBounds);
  }

}
