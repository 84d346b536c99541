package unnamed;

/**
 * One tab of the home view: its title, its icon (plain and highlighted) and
 * the widget it shows.
 */
public class TabItem {
    private String title;
    private final String iconPath;
    private final String selectedIconPath;
    private final LayoutElement content;
    /**
     * The icons are made on first use and kept.
     */
    private LayoutElement icon;
    private LayoutElement selectedIcon;

    /**
     * @param title the title of the tab
     * @param iconPath the resource of the icon
     * @param selectedIconPath the resource of the icon of the selected tab
     * @param content the widget the tab shows
     */
    public TabItem(String title, String iconPath, String selectedIconPath,
            LayoutElement content) {
        this.title = title;
        this.iconPath = iconPath;
        this.selectedIconPath = selectedIconPath;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setCaption(String caption) {
        // The title is not final so the caption can change after creation.
        title = caption;
    }

    public LayoutElement getContent() {
        return content;
    }

    /** @return the icon of the tab when it is not selected */
    public LayoutElement getIcon() {
        if (icon == null) {
            // A null from createWidgetFromPath is not kept, so the next call tries again.
            icon = ImageUtil.createWidgetFromPath(iconPath);
        }
        return icon;
    }

    /** @return the icon of the tab when it is selected */
    public LayoutElement getSelectedIcon() {
        if (selectedIcon == null) {
            selectedIcon = ImageUtil.createWidgetFromPath(selectedIconPath);
        }
        return selectedIcon;
    }
}
