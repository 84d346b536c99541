/*
 * Supplies command bar colours for pressed or selected states, plus its font.
 */
package unnamed;

public interface CommandBarStyle {
	int getSeparatorColor(boolean selected);

	int getActionColor(ActionId actionId, boolean pressed);

	int getPressedColor(boolean pressed);

	int getTextColor(boolean pressed);

	TextCanvas getFont();
}
