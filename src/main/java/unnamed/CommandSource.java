package unnamed;

/**
 * Shows the alerts of the application: errors, infos and confirmations
 * (implemented by {@link AlertStack} over MIDP alerts, and by
 * {@link VirtualCommandSource} with the toolkit's dialog windows). The
 * chosen command goes to the listener.
 */
public interface CommandSource {

  /** Shows an error with one command. */
  void showError(String text, ActionId option);

  /** Shows an information with one command. */
  void showInfo(String text, ActionId option);

  /**
   * Shows a confirmation with the given commands.
   *
   * @param option the default command
   */
  void showConfirm(String text, ActionId[] actions, ActionId option);

  /** Sets the listener that receives the chosen command. */
  void setListener(ActionListener listener);
}
