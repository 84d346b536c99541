package unnamed;

/**
 * Handles the application-wide commands and passes all others to
 * {@link #handleCommand(ActionId, Object)}.
 */
public abstract class BaseCommandListener implements ActionListener {

  /**
   * Final so the built-in commands below are always checked before a subclass sees an id. A
   * RuntimeException from them or from handleCommand is logged and shown as an alert instead of
   * propagating.
   */
  public final void onResult(ActionId id, Object commandTarget) {
    try {
      if (id == Actions.CHECK_CONNECTION) {
          final ConnectionStatus conn = ConnectionManager.getConnectionStatus();
          // When the check fails, event 41 is not logged.
          if (!ConnectionUtil.check(conn, null)) {
              return;
          }
          LogService.logEventCode(41);
          return;
      }

      if (id == Actions.REFRESH_SETTINGS) {
              // The display refresh is queued on the UI thread rather than run on the calling
              // thread.
              UiThread.enqueue(new Runnable() {
                  public void run() {
                      AppConfig.getHost().refreshDisplay();
                  }
              });
              return;
      }

      if (id== Actions.DISMISS || id== Actions.WARNING) { // the alerts' buttons; CANCEL goes to the view (popups, text boxes)
          AlertManager.dismissAlert();
          return;
      }

      // the answers to the offer of a newer version (StateManager): Upgrade
      // opens the download link the upgrade check stored, Later closes it
      if (id == Actions.UPGRADE) {
          AlertManager.dismissAlert();
          String url = UpgradeChecker.getUpgradeUrl();
          WidgetFactory.openUrl(url, UiStrings.upgradeLabel(url));
          return;
      }

      if (id == Actions.EXIT) { // the button of AlertManager.exit, on any view
          AlertManager.dismissAlert();
          WidgetFactory.exitApp();
          return;
      }

      if (id == Actions.LATER) {
          AlertManager.dismissAlert();
          return;
      }
        
      if (id == Actions.ENABLE_MODE) {
          // store the flag as true and restart the app
          AppConfig.getCache().writeString(PreferenceKeys.PHONE_CONTACTS_ENABLED, "true");
          // The flag is stored as the string "true" or "false" and is written before the restart
          // is requested.
          StateManager.restart();
          return;
      }

      if (id== Actions.DISABLE_MODE) {
          // store the flag as false and restart the app
         AppConfig.getCache().writeString(PreferenceKeys.PHONE_CONTACTS_ENABLED, "false");
         StateManager.restart();
         return;
      }

      // Only ids that none of the checks above matched reach the subclass.
      handleCommand(id, commandTarget);
    } catch (RuntimeException e) {
        LogService.logExceptionWithMessage(
            "Exception in OrkutCommandListener: ", e);
        AlertManager.showException(e);
    }
  }
    
  public abstract void handleCommand(ActionId action, Object commandTarget);
}
