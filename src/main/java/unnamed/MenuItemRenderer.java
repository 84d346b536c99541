package unnamed;

import com.google.xplat.ewl.MenuWidget;

/**
 * Object that knows how to render an item in a menu widget.
 */
public class MenuItemRenderer {

  private final String label;
  private Integer shortcut;
  private Boolean checkable;
  private final ActionId style;
  private final MenuWidget submenu;
  private final MenuStyle renderer;
  private boolean focused;
  private boolean enabled = true;

  // Creates an item with a submenu
  public MenuItemRenderer(String label, final MenuWidget submenu, MenuStyle renderer) {
    this.submenu = submenu;
    this.style = null;
    this.label = label;
    this.renderer = renderer;
  }

  // Creates an actionable item
  public MenuItemRenderer(ActionId style, MenuStyle renderer) {
    this.style = style;
    this.label = style.getLabel();
    this.submenu = null;
    this.renderer = renderer;
  }


  private TextCanvas getTextLayout() {
    ActionId style = getStyle();
    return renderer.getActionFont(style);
  }

  // Get various width and height scales

  private int getTextWidth(TextCanvas layout) {
    return layout.getFontHeight() - 4;
  }

  private int getTextHeight(TextCanvas layout) {
    return layout.getFontHeight() - 4;
  }

  private int getLabelWidth(TextCanvas layout) {
    return layout.stringWidth(label);
  }

  private int getFontHeight() {
    IconStrip strip = renderer.getIconStrip();
    if (strip != null) {
      return Math.max(strip.getDefaultWidth(), strip.getCellWidth());
    } else {
      return 0;
    }
  }

  private static int maxOf3(int a, int b, int c) {
    return Math.max(a, Math.max(b, c));
  }

  private int getContentWidth(TextCanvas layout) {
    return maxOf3(getFontHeight(),
                  getTextHeight(layout),
                  getTextWidth(layout));
  }

  public int getWidth() {
    TextCanvas layout = getTextLayout();
    int contentWidth = getContentWidth(layout);
    return 2 + getLabelWidth(layout) + 2 + contentWidth + 2;
  }

  public int getMinHeight() {
    TextCanvas layout = getTextLayout();
    return Math.max(getContentWidth(layout), layout.getFontHeight()) * 5 / 4;
  }

  private void paintBackground(RenderTarget g, int t, int l, int w, int b, boolean pressed) {
    ActionId style = getStyle();
    int defaultBgColor = renderer.getInverseColor();
    int bgColor = renderer.getActionColor(style, pressed);
    if (bgColor != defaultBgColor) {
      g.setColor(bgColor);
      g.fillRect(t, l, w, b);
    }
  }

  private void paintLabel(RenderTarget g, int t, int l, int w, int b, boolean pressed) {
    ActionId style = getStyle();
    TextCanvas layout = renderer.getActionFont(style);
    g.setColor(renderer.getActionTextColor(style, pressed, enabled));
    g.setFont(layout);
    int xPos = t + 2;
    int yPos = l + (b - layout.getFontHeight()) / 2;
    int clipWidth = Math.max(w - (getContentWidth(layout) + 4), 0);
    TextLayout.drawFitted(g, xPos, yPos, label, clipWidth);
  }

  private void paintIndicator(RenderTarget g, int t, int l, int w, int b, boolean pressed) {
    TextCanvas layout = getTextLayout();
    CharLayout iconCanvas = renderer.getIconStrip();
    int contentWidth = getContentWidth(layout);
    int indicatorX = t + w - 2 - contentWidth;
    if (submenu != null) {
      int size = getTextHeight(layout);
      int hOffset = (contentWidth - size) / 2;
      int vOffset = (b - size) / 2;
      int ax = indicatorX + hOffset + size / 4;
      int bx = indicatorX + hOffset + 3 * size / 4;
      int ay = l + vOffset;
      int by = ay + size / 2;
      int cy = ay + size;
      g.setColor(renderer.getArrowColor(pressed));
      g.fillTriangle(ax, ay, bx, by, ax, cy);
    } else if (checkable != null) {
      if (checkable.booleanValue()) {
        int size = getTextWidth(layout);
        int hOffset = (contentWidth - size) / 2;
        int vOffset = (b - size) / 2;
        int checkX = indicatorX + hOffset;
        int checkY = l + vOffset;
        g.setColor(renderer.getTextColor(pressed));
        PaintHelper.drawCornerGlow(g, checkX, checkY, size);
      }
    } else if (iconCanvas != null && shortcut != null) {
      char c = (char) shortcut.intValue();
      int w1 = iconCanvas.charWidth(c);
      int h1 = iconCanvas.charHeight(c);
      int x = indicatorX + (contentWidth - w1) / 2;
      int y = l + (b - h1) / 2;
      iconCanvas.drawGlyph(c, g, x, y);
    }
  }

  private void paintFocusLine(RenderTarget g, int t, int l, int w, int b) {
    int linePos = l + b - 1;
    g.setColor(renderer.getSeparatorColor(true));
    g.drawLine(t, linePos, t + w, linePos);
  }

  public void paint(RenderTarget g, int t, int l, int w, int b, boolean pressed) {
    paintBackground(g, t, l, w, b, pressed);
    paintLabel(g, t, l, w, b, pressed);
    paintIndicator(g, t, l, w, b, pressed);
    if (isFocused()) {
      paintFocusLine(g, t, l, w, b);
    }
  }

  /**
   * Returns {@code true} if this item has a submenu.
   */
  public boolean hasSubmenu() {
    return submenu != null;
  }

  /**
   * Returns the submenu of this item.
   *
   * @return {@code null} if there is no submenu
   */
  public MenuWidget getSubmenu() {
    return submenu;
  }

  /**
   * Returns true if the item is focused.
   */
  public boolean isFocused() {
    return focused;
  }

  /**
   * Sets whether the item is focused.
   */
  public void setFocused(boolean focused) {
    this.focused = focused;
  }

  /**
   * Returns the style of this item.
   */
  public ActionId getStyle() {
    return this.style;
  }

  /**
   * Sets the keyboard shortcut for this menu item
   */
  public void setShortcut(Integer shortcutArg) {
    if (shortcutArg != null && !InputUtil.isCharacterKey(shortcutArg.intValue())) {
      throw new RuntimeException(
          "Non-character shortcuts are currently not supported.");
    }
    shortcut = shortcutArg;
  }

  public Integer getShortcut() {
    return shortcut;
  }

}
