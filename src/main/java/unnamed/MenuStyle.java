package unnamed;

/**
 * The look of the menus drawn by the toolkit (implemented by {@link Theme}).
 */
public interface MenuStyle {

  /** @return the font of the given menu item */
  TextCanvas getFont(ActionId item);

  /** @return the glyphs of the shortcut keys */
  IconStrip getShortcutFont();

  /** @return the background color of a menu item */
  int getDefaultBackgroundColor();

  /** @return the background color of the given item, pressed or not */
  int getBackgroundColor(ActionId item, boolean pressed);

  /** @return the text color of the given item */
  int getTextColor(ActionId item, boolean pressed, boolean enabled);

  /** @return the color of the arrows (submenu, scrolling) */
  int getArrowColor(boolean active);

  /** @return the color of the check mark of an item */
  int getCheckColor(boolean pressed);

  /** @return the color of the line under the focused item */
  int getFocusLineColor();

  /** @return the background color of the menu */
  int getBackgroundColor();

  /** @return the border color of the menu */
  int getBorderColor();
}
