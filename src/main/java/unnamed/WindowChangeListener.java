package unnamed;

/**
 * Is told when the menu of the window on top changes (the menu is passed as
 * the state listener of the window).
 */
public interface WindowChangeListener {

    /**
     * @param menu the menu of the window on top
     */
    void onWindowChanged(Menu menu);
}
