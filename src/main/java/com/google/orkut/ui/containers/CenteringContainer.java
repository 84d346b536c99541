/*
 * Lays out like its vertical centering parent, then stretches the content over the full width and
 * height through fillArea with fixed layout flags.
 */
package com.google.orkut.ui.containers;

import unnamed.LayoutElement;
import unnamed.LogService;

/**
 * Container wrapper that centers its contents both vertically
 * and horizontally.
 */
public class CenteringContainer extends VerticalCenteringContainer {
  private LayoutElement bottomWidget;

  public CenteringContainer(LayoutElement top) {
    super(top);
  }

  public void layout(int w, int h) {
    super.layout(w,h);

    w = getWidth();
    h = getHeight();

    fillArea(getContent(), w, h);

    if(bottomWidget != null) {
      bottomWidget.layout(Math.min(w, bottomWidget.getMaxWidth()),
          Math.min(h, bottomWidget.getPreferredHeight()));

      int occupyHeight = Math.min(h, getContent().getPreferredHeight());

      fillArea(bottomWidget, w, h - occupyHeight);

      bottomWidget.setY(bottomWidget.getY() + occupyHeight);
      LogService.log(
          "Adjusted bottom widget's Y to " + bottomWidget.getY());
    }
  }

  /**
   * fillArea never shrinks an element: each side becomes the larger of the limit and the element's
   * current size, and the origin resets to 0,0. For example, a 120 by 300 element in a 240 by 200
   * area ends up 240 by 300.
   */
  public static void fillArea(LayoutElement w, int maxW, int maxH) {
    w.setLayoutFlags(36);
    w.setBounds(0, 0, Math.max(maxW, w.getWidth()), Math.max(maxH, w.getHeight()));
  }
}
