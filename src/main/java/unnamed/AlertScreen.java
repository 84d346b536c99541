package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * A Midp 2.0 alert wrapper with a more JUI friendly API.
 */
public class AlertScreen implements ActionListener {
  private final Alert alert;
  private final ActionId[] commands;
  private final AlertHost alertHost;
  private ActionListener listener;

  /**
   * Creates a new alert screen with the given alert type,
   * text and command string.
   *
   * @param context the context
   * @param alertType the Midp alert type
   * @param text the message text
   * @param commands the list of commands to add
   */
  public AlertScreen(PlatformHost context, AlertType alertType,
      String text, ActionId[] commands) {
    if (text == null) {
      throw new NullPointerException();
    }

    if (commands == null) {
      throw new NullPointerException();
    }

    this.commands = commands;
    alert = new Alert(null);
    alert.setString(text);
    alert.setType(alertType);
    alert.setTimeout(Alert.FOREVER);

    alertHost = new AlertHost(context, alert);
    alertHost.clearCommands();
    for (int i = 0; i < commands.length; i++) {
      ActionId next = commands[i];
      alertHost.addCommand(next);
    }
    alertHost.commit();

    // Now that we're ready, set the listener.
    //
    alertHost.setListener(this);
  }

  // Invoked by the alert host. Forwards the command, with this screen as
  // the source, to our listener.
  //
  public void onResult(ActionId command, Object unused) {
    if (listener != null) {
      listener.onResult(command, this);
    }
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * @return the displayable object.
   */
  public Displayable getDisplayable() {
    return alert;
  }
}
