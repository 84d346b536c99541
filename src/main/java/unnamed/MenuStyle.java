package unnamed;

/**
 * The look of the menus drawn by the toolkit (implemented by {@link Theme}).
 */
public interface MenuStyle {

  /** @return the font of the given menu item */
  TextCanvas getActionFont(ActionId item);

  /** @return the glyphs of the shortcut keys */
  IconStrip getIconStrip();

  /** @return the background color of a menu item */
  int getInverseColor();

  /** @return the background color of the given item, pressed or not */
  int getActionColor(ActionId item, boolean pressed);

  /** @return the text color of the given item */
  int getActionTextColor(ActionId item, boolean pressed, boolean enabled);

  /** @return the color of the arrows (submenu, scrolling) */
  int getArrowColor(boolean active);

  /** @return the text color, pressed or not (also the check mark of an item) */
  int getTextColor(boolean pressed);

  /** @return the color of a separator line; selected: the line under the focused item */
  int getSeparatorColor(boolean selected);

  /** @return the background color of the menu */
  int getBackgroundColor();

  /** @return the border color of the menu */
  int getEdgeColor();
}
