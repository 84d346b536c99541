package unnamed;

/**
 * The screen a canvas observer draws on: repaint requests go to it, and it
 * holds the screen's command bar and menu.
 */
public interface CanvasScreen {
  /** Repaints the area of the bounds, or the whole screen when null. */
  void repaintArea(Bounds bounds);

  /**
   * Returns the command bar of this screen.
   */
  CommandBar getCommandBar();

  Menu getMenu();
}
