package unnamed;

public interface TabSelectionListener {
    /**
     * Gets the LayoutElement, not the TabItem.
     */
    public abstract void onTabSelected(LayoutElement item);
}
