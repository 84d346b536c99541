package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * Keeps a stack of the alerts shown for errors, infos and confirmations.
 */
public class AlertStack implements CommandSource, ActionListener {

  private ActionListener listener;

  private PlatformHost host;

  private Stack stack;

  public AlertStack(PlatformHost host) {
    this.host = host;
    stack = new Stack();
  }

  private void push(AlertScreen alert) {
    // The display is refreshed after each push so that the new top alert becomes the one
    // getCurrentDisplayable returns.
    stack.push(alert);
    host.refreshDisplay();
  }

  private AlertScreen createAlert(AlertType type, String text,
      ActionId[] options) {
    AlertScreen alert = new AlertScreen(host, type, text, options);
    alert.setListener(this);
    return alert;
  }

  private void showAlert(AlertType type, String text, ActionId option) {
    // A null option throws before any alert is created or pushed.
    if (option == null) {
      throw new NullPointerException();
    }
    push(createAlert(type, text, new ActionId[] { option }));
  }

  public void showError(String text, ActionId option) {
    showAlert(AlertType.ERROR, text, option);
  }

  public void showInfo(String text, ActionId option) {
    showAlert(AlertType.INFO, text, option);
  }

  public void showConfirm(String text, ActionId[] actions, ActionId option) {
    if (actions == null) {
      throw new NullPointerException();
    }
    push(createAlert(AlertType.CONFIRMATION, text, actions));
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * commandTarget must be an AlertScreen; any other object throws ClassCastException.
   */
  public void onResult(ActionId actionId, Object commandTarget) {
    AlertScreen alert = (AlertScreen) commandTarget;
    // Removes by identity rather than popping, so an alert that is not on top can be answered too.
    stack.removeElement(alert);
    host.refreshDisplay();

    // Removal and refresh happen before the listener runs, so the listener already sees the stack
    // without this alert.
    if (listener != null) {
      listener.onResult(actionId, commandTarget);
    }
  }

  public Displayable getCurrentDisplayable() {
    // Returns null when no alert is open.
    if (!stack.isEmpty()) {
      return ((AlertScreen) stack.peek()).getDisplayable();
    } else {
      return null;
    }
  }
}
