package unnamed;

/**
 * A window that is told when the menu (state listener) given to the windows
 * changes.
 */
public interface WindowHost {

    /**
     * @param font the new menu of the window
     */
    void onFontChanged(Menu font);
}
