package unnamed;

/**
 * The soft-key command bar of a screen (implemented by {@link MidpCommandBar} over
 * the MIDP commands of a displayable, and by
 * {@link com.google.xplat.ewl.CommandBarWidget} drawn by the toolkit).
 * Changes take effect on {@link #commit()}.
 */
public interface CommandBar {

  /** Adds a command. */
  void addCommand(ActionId command);

  /** Removes all commands. */
  void clearCommands();

  /** Shows the added commands. */
  void commit();

  /** @return the location flags of the given committed command */
  int getCommandFlags(ActionId command);

  /** Keeps the current commands and starts an empty set of commands. */
  void pushLevel();

  /** Drops the current commands and shows the ones kept by {@link #pushLevel()}. */
  void popLevel();

  /** Sets the listener that receives the chosen commands. */
  void setListener(ActionListener listener);
}
