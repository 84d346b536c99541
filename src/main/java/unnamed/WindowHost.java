package unnamed;

/**
 * A window that is told when the menu (state listener) given to the windows
 * changes.
 */
public interface WindowHost {

    /**
     * @param menu the new menu of the window
     */
    void onMenuChanged(Menu menu);
}
