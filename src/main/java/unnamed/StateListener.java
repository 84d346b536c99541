package unnamed;

public interface StateListener extends ItemHandler
{
	public static final Boolean TRUE = new Boolean(true);
	public static final Boolean FALSE = new Boolean(false);
	void onItemClicked(ActionId action);
	void onItemLongPressed(ActionId action);
	void onItemRemoved(ActionId action);
	void showMessage(String msg);
	void onRefresh();

	void onItemMoved(ActionId toMove, Integer ui);

	void onLoadStarted();
	void onLoadFinished();
}
