package unnamed;

public interface Menu extends ItemHandler
{
	/**
	 * These are created with new Boolean, so they are separate objects from Boolean.TRUE and
	 * Boolean.FALSE; compare them with equals, not ==.
	 */
	public static final Boolean TRUE = new Boolean(true);
	public static final Boolean FALSE = new Boolean(false);
	void setMenuCommand(ActionId command);
	void setSelectCommand(ActionId command);
	void setCancelCommand(ActionId command);
	void beginSubmenu(String label);
	void endSubmenu();

	void setShortcut(ActionId command, Integer shortcut);

	void addSeparator();
	void showBaseMenu();
}
