package unnamed;

import java.util.Stack;

import com.google.xplat.ewl.DialogWindow;
import com.google.xplat.ewl.WindowManager;

/**
 * Shows the alerts with the toolkit's own dialog windows, for platforms that
 * have no alerts of their own. Each dialog is a window on top of the screen;
 * its commands are put on a new level of the command bar while it is shown.
 * The chosen command closes the dialog and goes to the listener; commands
 * that are not a dialog's pass on to the listener.
 */
public class VirtualCommandSource implements CommandSource, ActionListener {
  private final WindowManager windowManager;
  private final CommandBar commandBar;
  private final DialogTheme theme;

  /** The dialogs shown, the last one on top. */
  private final Stack dialogs = new Stack();

  /** True while the dialogs are off the window stack for a screen change. */
  private boolean detached;

  private ActionListener listener;

  public VirtualCommandSource(WindowManager windowManager, CommandBar commandBar,
      DialogTheme theme) {
    this.windowManager = windowManager;
    this.commandBar = commandBar;
    this.theme = theme;
  }

  public void showError(String text, ActionId option) {
    show(text, new ActionId[] { option });
  }

  public void showInfo(String text, ActionId option) {
    show(text, new ActionId[] { option });
  }

  public void showConfirm(String text, ActionId[] actions, ActionId option) {
    show(text, actions);
  }

  private void show(String text, ActionId[] actions) {
    if (text == null || actions == null) {
      throw new NullPointerException();
    }
    DialogWindow dialog = new DialogWindow(theme);
    dialog.setMessage(text);
    dialog.setCommands(actions);
    dialog.setListener(this);
    // Pushed even while detached; endTransition then adds it to the windows along with the others,
    // in stack order.
    dialogs.push(dialog);
    if (!detached) {
      windowManager.addWindow(dialog);
    }
    // Each dialog gets its own command bar level, which onResult pops when one of the dialog's
    // commands is chosen.
    commandBar.pushLevel();
    for (int i = 0; i < actions.length; i++) {
      commandBar.addCommand(actions[i]);
    }
    commandBar.commit();
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * Takes the dialogs off the window stack before the screens change, so
   * that the screen windows are added and removed below them.
   */
  public void beginTransition() {
    if (!detached) {
      detached = true;
      // The dialogs must be the top windows here. One window is removed per dialog.
      for (int i = 0; i < dialogs.size(); i++) {
        windowManager.removeTop();
      }
    }
  }

  /**
   * Puts the dialogs back on top of the window stack after the screens
   * changed.
   */
  public void endTransition() {
    if (detached) {
      detached = false;
      // Added from the bottom of the stack up, so the last dialog shown is on top again.
      for (int i = 0; i < dialogs.size(); i++) {
        windowManager.addWindow((DialogWindow) dialogs.elementAt(i));
      }
    }
  }

  private static boolean contains(ActionId[] commands, ActionId command) {
    for (int i = 0; i < commands.length; i++) {
      // Compared by identity: the command must be the same ActionId object the dialog was given.
      if (commands[i] == command) {
        return true;
      }
    }
    return false;
  }

  public void onResult(ActionId command, Object source) {
    if (!dialogs.isEmpty()) {
      DialogWindow dialog = (DialogWindow) dialogs.peek();
      // Only the top dialog can close. A command that belongs to a dialog below it passes on with
      // its own source.
      if (contains(dialog.getCommands(), command)) {
        dialogs.pop();
        if (!detached) {
          // While detached, the dialog is not among the windows, so only the stack entry is
          // dropped.
          windowManager.removeTop();
        }
        commandBar.popLevel();
        // The listener then gets the closed dialog as the source.
        source = dialog;
      }
    }
    if (listener != null) {
      listener.onResult(command, source);
    }
  }
}
