package unnamed;

/**
 * Interface for view components which feel the need to refresh when show,
 * hidden, gain focus or lose focus.
 */
public interface Refreshable {

  /**
   * Called when the view is shown.
   */
  void onShow();

  /**
   * Called when the view is hidden.
   */
  void onHide();

  /**
   * Called when the view gains focus.
   */
  void onFocus();

  /**
   * Called when the view loses focus.
   */
  void onBlur();
}
