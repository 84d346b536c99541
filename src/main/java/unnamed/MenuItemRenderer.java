/*
 * Measures and paints one menu row, with a label on the left and an indicator column on the right
 * whose width is the largest of the shortcut icon width, arrow size and check size. Painting goes
 * background, label, indicator, then a focus underline when focused. The indicator chosen follows
 * a fixed order: a submenu arrow first, then the checkable state, then the shortcut glyph. Fonts
 * and colours come from the MenuStyle for the item's action, which is null for submenu items.
 */
package unnamed;

import com.google.xplat.ewl.MenuWidget;

/**
 * Object that knows how to render an item in a menu widget.
 */
public class MenuItemRenderer {

  private final String label;
  private Integer shortcut;
  /**
   * Null lets the shortcut glyph be drawn. A false value draws nothing in the indicator column and
   * also hides the shortcut.
   */
  private Boolean checkable;
  private final ActionId action;
  private final MenuWidget submenu;
  private final MenuStyle menuStyle;
  private boolean focused;
  /**
   * This only changes the label text colour.
   */
  private boolean enabled = true;

  // Creates an item with a submenu
  public MenuItemRenderer(String label, final MenuWidget submenu, MenuStyle menuStyle) {
    this.submenu = submenu;
    this.action = null;
    this.label = label;
    this.menuStyle = menuStyle;
  }

  // Creates an actionable item
  public MenuItemRenderer(ActionId action, MenuStyle menuStyle) {
    this.action = action;
    this.label = action.getLabel();
    this.submenu = null;
    this.menuStyle = menuStyle;
  }


  private TextCanvas getFont() {
    ActionId action = getAction();
    return menuStyle.getActionFont(action);
  }

  // Get various width and height scales

  private int getCheckSize(TextCanvas font) {
    // For example, a font height of 16 gives 12; the arrow uses the same size.
    return font.getFontHeight() - 4;
  }

  private int getArrowSize(TextCanvas font) {
    return font.getFontHeight() - 4;
  }

  private int getLabelWidth(TextCanvas font) {
    return font.stringWidth(label);
  }

  private int getShortcutWidth() {
    IconStrip strip = menuStyle.getIconStrip();
    if (strip != null) {
      // The wider of the strip's default and cell widths is used, or 0 without a strip.
      return Math.max(strip.getDefaultWidth(), strip.getCellWidth());
    } else {
      return 0;
    }
  }

  private static int maxOf3(int a, int b, int c) {
    return Math.max(a, Math.max(b, c));
  }

  private int getIndicatorWidth(TextCanvas font) {
    return maxOf3(getShortcutWidth(),
                  getArrowSize(font),
                  getCheckSize(font));
  }

  public int getWidth() {
    TextCanvas font = getFont();
    int contentWidth = getIndicatorWidth(font);
    // There are 2 pixels of padding on the left, between label and indicator, and on the right,
    // e.g. label 60 and indicator 12 give 78.
    return 2 + getLabelWidth(font) + 2 + contentWidth + 2;
  }

  public int getMinHeight() {
    TextCanvas font = getFont();
    // Integer arithmetic, e.g. max 16 gives 20.
    return Math.max(getIndicatorWidth(font), font.getFontHeight()) * 5 / 4;
  }

  private void paintBackground(RenderTarget g, int x, int y, int width, int height, boolean pressed) {
    ActionId action = getAction();
    int defaultBgColor = menuStyle.getInverseColor();
    int bgColor = menuStyle.getActionColor(action, pressed);
    // The row is filled only when its colour differs from the style's inverse colour; otherwise
    // whatever is already drawn below shows through.
    if (bgColor != defaultBgColor) {
      g.setColor(bgColor);
      g.fillRect(x, y, width, height);
    }
  }

  private void paintLabel(RenderTarget g, int x, int y, int width, int height, boolean pressed) {
    ActionId action = getAction();
    TextCanvas font = menuStyle.getActionFont(action);
    g.setColor(menuStyle.getActionTextColor(action, pressed, enabled));
    g.setFont(font);
    int xPos = x + 2;
    int yPos = y + (height - font.getFontHeight()) / 2;
    // The label is cut off before the indicator column and its 4 pixels of padding, never below 0.
    int clipWidth = Math.max(width - (getIndicatorWidth(font) + 4), 0);
    TextLayout.drawFitted(g, xPos, yPos, label, clipWidth);
  }

  private void paintIndicator(RenderTarget g, int x, int y, int width, int height, boolean pressed) {
    TextCanvas font = getFont();
    CharLayout iconCanvas = menuStyle.getIconStrip();
    int contentWidth = getIndicatorWidth(font);
    int indicatorX = x + width - 2 - contentWidth;
    if (submenu != null) {
      int size = getArrowSize(font);
      int hOffset = (contentWidth - size) / 2;
      int vOffset = (height - size) / 2;
      // This is a right-pointing triangle. For size 12 the left edge sits 3 pixels in, the tip 9
      // pixels in at ay+6, and it spans ay to ay+12.
      int ax = indicatorX + hOffset + size / 4;
      int bx = indicatorX + hOffset + 3 * size / 4;
      int ay = y + vOffset;
      int by = ay + size / 2;
      int cy = ay + size;
      g.setColor(menuStyle.getArrowColor(pressed));
      g.fillTriangle(ax, ay, bx, by, ax, cy);
    } else if (checkable != null) {
      if (checkable.booleanValue()) {
        int size = getCheckSize(font);
        int hOffset = (contentWidth - size) / 2;
        int vOffset = (height - size) / 2;
        int checkX = indicatorX + hOffset;
        int checkY = y + vOffset;
        g.setColor(menuStyle.getTextColor(pressed));
        PaintHelper.drawCheckMark(g, checkX, checkY, size);
      }
    } else if (iconCanvas != null && shortcut != null) {
      // The shortcut key code is used as the character looked up in the icon strip.
      char c = (char) shortcut.intValue();
      int iconWidth = iconCanvas.charWidth(c);
      int iconHeight = iconCanvas.charHeight(c);
      int iconX = indicatorX + (contentWidth - iconWidth) / 2;
      int iconY = y + (height - iconHeight) / 2;
      iconCanvas.drawGlyph(c, g, iconX, iconY);
    }
  }

  private void paintFocusLine(RenderTarget g, int x, int y, int width, int height) {
    // The line is drawn on the item's last pixel row.
    int linePos = y + height - 1;
    g.setColor(menuStyle.getSeparatorColor(true));
    g.drawLine(x, linePos, x + width, linePos);
  }

  public void paint(RenderTarget g, int x, int y, int width, int height, boolean pressed) {
    paintBackground(g, x, y, width, height, pressed);
    paintLabel(g, x, y, width, height, pressed);
    paintIndicator(g, x, y, width, height, pressed);
    if (isFocused()) {
      paintFocusLine(g, x, y, width, height);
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
   * Returns the action of this item.
   */
  public ActionId getAction() {
    return this.action;
  }

  /**
   * Sets the keyboard shortcut for this menu item
   */
  public void setShortcut(Integer shortcutArg) {
    // Null clears the shortcut. A non-character key throws and keeps the previous value.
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
