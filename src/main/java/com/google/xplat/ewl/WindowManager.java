/*
 * Keeps a stack of windows, sizes each to the manager's area minus the window's inset, and sends
 * key, pointer and menu input only to the top window. Painting starts at the highest opaque window
 * that covers the clip and goes upward. After handled input or a tick of applyToChildren, the
 * affected window is laid out again if it asked to be, and its border area is passed to arrange.
 */
package com.google.xplat.ewl;

import java.util.Stack;

import unnamed.LayoutElement;
import unnamed.Bounds;
import unnamed.InputHandler;
import unnamed.PointerEvent;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.Menu;

public class WindowManager extends LayoutElement implements InputHandler {

  /**
   * Index 0 is the bottom window and the last one pushed is the top one, which gets input and is
   * painted last.
   */
  private final Stack windows = new Stack();

  public void addWindow(Window window) {
    // Duplicates are found with Stack.contains, which uses equals, so adding the same window twice
    // throws.
    if (windows.contains(window)) {
      throw new RuntimeException("Window already added");
    }
    windows.push(window);
    layoutWindow(window, getWidth(), getHeight());
    repaintWindow(window);
  }

  /**
   * Stack.pop throws EmptyStackException when no window is left; otherwise the popped window's
   * whole rectangle is passed to arrange.
   */
  public void removeTop() {
    repaintWindow((Window) windows.pop());
  }

  public Window windowAt(int i) {
    return (Window) windows.elementAt(i);
  }

  public Window topWindow() {
    return windows.isEmpty() ? null : (Window) windows.peek();
  }

  /**
   * The new size is passed down explicitly because getWidth and getHeight still return the old
   * size until setSize runs at the end.
   */
  public void layout(int width, int height) {

    int size = windows.size();
    for (int i = 0; i < size; i++) {
      Window w = windowAt(i);

      layoutWindow(w, width, height);

      invalidateBorder(w);
    }

    setSize(width, height);
  }

  private void layoutWindow(Window w, int width, int height) {
    int inset = w.getInset();
    // The inset is subtracted once per dimension and clamped at 0, e.g. width 240 with inset 10
    // gives 230. The layout request is cleared afterwards, so relayoutIfNeeded does not repeat
    // this layout.
    w.layout(Math.max(0, width - inset), Math.max(0, height - inset));
    w.clearLayoutRequest();
    w.align(0, 0, width, height);
    w.applyInset();
  }

  private void repaintWindow(Window w) {
    // The bounds returned by takeBounds are ignored here, and the full window rectangle is
    // arranged instead.
    w.takeBounds();
    arrange(w.getX(),
                 w.getY(),
                 w.getWidth(),
                 w.getHeight());
  }

  public void dispatchEvent(Menu menu) {
    Window w = topWindow();
    if (w != null) {
      w.onMenuChanged(menu);
    }
  };

  // True if the window covers the whole clip rectangle, shifted by px/py.
  private boolean coversClip(RenderTarget g, int px, int py, Window window) {
    // The clip is moved into manager coordinates by subtracting px and py, then clamped to the
    // manager's size before it is compared with the window edges.
    int x0 = g.getClipX() - px;
    int y0 = g.getClipY() - py;
    int x1 = x0 + g.getClipWidth();
    int y1 = y0 + g.getClipHeight();
    int x0C = Math.max(x0, 0);
    int y0C = Math.max(y0, 0);
    int x1C = Math.min(x1, getWidth());
    int y1C = Math.min(y1, getHeight());
    return window.getX() <= x0C && x1C <= window.getRight()
        && window.getY() <= y0C && y1C <= window.getBottom();
  };

  public void paintContent(RenderTarget g, int deltaX, int deltaY) {

    // If no opaque window covers the clip, painting starts at the bottom window.
    int start = 0;

    int count = windows.size();

    // Painting starts at the topmost opaque window that covers the clip.
    for (int i = 0; i < count; i++) {
      Window w = windowAt(i);
      // Later matches overwrite start, so the highest covering opaque window wins. For example,
      // with windows 0 and 1 opaque and covering and window 2 using a custom background, start is
      // 1, and windows 1 and 2 are painted.
      if (!w.hasCustomBackground() &&
          coversClip(g, deltaX, deltaY, w)) {
        start = i;
      }
    }

    for (int i = start; i < count; i++) {
      windowAt(i).paint(g, deltaX, deltaY);
    }
  };

  public void applyToChildren(int millis) {
    int size = windows.size();
    for (int i = 0; i < size; i++) {
      Window w = windowAt(i);
      w.applyToChildren(millis);
      refresh(w);
    }
    // The windows are advanced and refreshed before the superclass handles its own update.
    super.applyToChildren(millis);
  }

  private void relayoutIfNeeded(Window window) {
    if (window.isLayoutRequested()) {
      layoutWindow(window, getWidth(), getHeight());
    }
  }

  private void invalidateBorder(Window window) {
    // Bounds from takeBounds are relative to the window, and null means there is nothing to
    // redraw. For example, window x 200, border x 30, width 40 and manager width 240 give 230 to
    // 270, which is clamped to x 230 and width 10.
    Bounds border = window.takeBounds ();
    if (border != null) {
      int minX = window.getX() + border.getX();
      int minY = window.getY() + border.getY();
      int maxX = minX + border.getWidth();
      int maxY = minY + border.getHeight();
      int minXC = Math.max(minX, 0);
      int minYC = Math.max(minY, 0);
      int maxXC = Math.min(maxX, getWidth());
      int maxYC = Math.min(maxY, getHeight());
      int rectWidth = Math.max(0, maxXC - minXC);
      int rectHeight = Math.max(0, maxYC - minYC);
      arrange(minXC, minYC , rectWidth, rectHeight);
    }
  }

  private void refresh(Window window) {
    relayoutIfNeeded(window);
    invalidateBorder(window);
  }

  private int refreshIfHandled(Window window, int result) {
    // -1 means the input was not handled. Any other value triggers a refresh and is returned
    // unchanged.
    if (result != -1) {
      refresh(window);
    }
    return result;
  }

  public int handleKey(InputEvent event) {
    Window w = topWindow();
    return w != null ?
        refreshIfHandled(w, w.handleKey(event)) :
        -1;
  }

  public int dispatchKeyToChildren(InputEvent event) {
    Window w = topWindow();
    return w != null ?
        refreshIfHandled(w, w.dispatchKeyToChildren(event)) :
        -1;
  }

  private int dispatchPointer(Window w, PointerEvent event, int x, int y) {
    // Window-local coordinates are used only for the contains test; handlePointerAt gets the
    // original manager coordinates.
    int xpos = x - w.getX();
    int ypos = y - w.getY();
    if (w.contains(xpos, ypos)) {
      return w.handlePointerAt(event, x, y);
    }
    return w.handlePointerOutside(event);

  }

  public int handlePointerAt(PointerEvent event, int x, int y) {
    Window w = topWindow();
    return w != null ?
        refreshIfHandled(w, dispatchPointer(w, event, x, y)) :
        -1;
  }

  public int getPreferredHeight() {
    return 750;
  }
}
