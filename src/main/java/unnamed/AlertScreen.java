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
  private final MidpCommandBar commandBar;
  private ActionListener listener;

  /**
   * Creates a new alert screen with the given alert type,
   * text and command string.
   *
   * @param host the platform host
   * @param alertType the Midp alert type
   * @param text the message text
   * @param commands the list of commands to add
   */
  public AlertScreen(PlatformHost host, AlertType alertType,
      String text, ActionId[] commands) {
    // Both arguments are checked before any alert is built, so a null fails without creating one.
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
    // With no timeout the alert stays up until one of its commands is chosen.
    alert.setTimeout(Alert.FOREVER);

    commandBar = new MidpCommandBar(host, alert);
    // Cleared first so the bar holds exactly the given commands, in array order.
    commandBar.clearCommands();
    for (int i = 0; i < commands.length; i++) {
      ActionId next = commands[i];
      commandBar.addCommand(next);
    }
    commandBar.commit();

    // Now that we're ready, set the listener.
    //
    commandBar.setListener(this);
  }

  // Invoked by the command bar. Forwards the command, with this screen as
  // the source, to our listener.
  //
  public void onResult(ActionId command, Object unused) {
    // Commands that arrive before setListener is called are dropped.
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
