/*
 * Drives app start-up through a static state number and the main controller's screen stack.
 * startLoading first checks that the Terms of Service were accepted. When the app property asks
 * for it, it next prompts for phone-book access. Once both checks pass it starts the services,
 * sets state 1 and queues the rest of start-up on the UI thread. Later calls move the state to 2
 * through setLoadingState and to 3 and 4 through advanceState. States below 3 drive the loading
 * view's progress.
 */
package unnamed;

import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.LoadingView;
import com.google.orkut.ui.views.TosView;

public class StateManager {

  /**
   * Ranges 0 to 4. advanceState never goes past 4, and only restart sets it back to 0.
   */
  private static int state = 0;
  /**
   * Read once when the class loads, then compared case-insensitively with prompt and disable.
   */
  private static String phonebookAccess = InputUtil.normalize(
      ServiceLocator.getInstance().getProperty("ModifyPhonebookAccess"));

  
  public static void startLoading() {
    if (AppConfig.getCache().readString(PreferenceKeys.TOS_ACCEPTED) == null) {
      AppConfig.mainController.pushScreen(new TosView());
    } else if ("prompt".equalsIgnoreCase(phonebookAccess) &&
               AppConfig.getCache().readString(PreferenceKeys.PHONE_CONTACTS_ENABLED) == null) {
      // Asked only while PHONE_CONTACTS_ENABLED has no stored value, so a stored answer skips this
      // prompt on later starts.
      AppConfig.mainController.getCommandSource().showConfirm(UiStrings.PHONEBOOK_ACCESS_PROMPT,
          new ActionId[] {Actions.ENABLE_MODE, Actions.DISABLE_MODE}, Actions.ENABLE_MODE);
    } else {
      AppConfig.initServices();
      Log.appendMessage("StateManager.startLoading(): initMasf() done.");
      
      AppConfig.checkCachedVersion();

      setState(1);
      // The rest runs later on the UI thread. It checks for an upgrade and shows an alert only
      // when a version string comes back; the error argument is not read. It then starts time sync
      // with a runnable that flushes the service queue, creates the home view and resumes the
      // queue.
      UiThread.enqueue(new Runnable() {
        public void run() {
          UpgradeChecker.check(AppConfig.createSkuIdentifier(), new ResultCallback() {
              public void onResult(Object result, Exception error) {
                String newVersion = (String) result;
                if (newVersion != null) {
                  AlertManager.showAlertWithButtons(UiStrings.NEW_VERSION_AVAILABLE,
                      new ActionId[] {
                      Actions.UPGRADE, Actions.LATER
                  });
                }
              }
            });
          Log.appendMessage("StateManager.startLoading()'s Runnable for callSerially():about to "
              + "call time service.");
          TimeSync.start(new Runnable() {
            public void run() {
              OrkutService.getInstance().flushQueue();
            }});
          Log.appendMessage("StateManager.startLoading()'s Runnable for callSerially(): "
              + "time service called.");
          HomeView.create();
          Log.appendMessage("StateManager.startLoading()'s Runnable for callSerially():"
              + "home view instance created.");
          OrkutService.getInstance().resumeQueue();
          Log.appendMessage("StateManager.startLoading()'s Runnable for callSerially(): "
              + "orkut service enabled.");
        }
      });
    }
  }


  
  /**
   * Records that the user accepted the Terms of Service, then goes on with
   * the start.
   */
  public static void acceptTerms() {
    AppConfig.getCache().writeString(PreferenceKeys.TOS_ACCEPTED, "1");
    startLoading();
  }


  /**
   * Runs the start again from the loading screen, after a choice that
   * changes it (Terms of Service declined, phone book access switched on or
   * off): closes all views and shows a new loading view, which starts
   * loading once shown.
   */
  public static void restart() {
    while (AppConfig.mainController.currentScreen() != null) {
      AppConfig.mainController.popScreen();
    }
    setState(0);
    AppConfig.mainController.pushScreen(new LoadingView());
  }


  
  public static boolean isPhoneContactDisabled() {
    // The app property comes first: disable turns contacts off whatever the stored choice.
    // Otherwise only a stored false, in any case, turns them off, and a missing value leaves them
    // on.
    if ("disable".equalsIgnoreCase(phonebookAccess)) {
      Log.appendMessage("PhoneContactSystem is disabled by JAD property");
      return true;
    }

    if ("false"
        .equalsIgnoreCase(AppConfig.getCache().readString(PreferenceKeys.PHONE_CONTACTS_ENABLED))) {
      Log.appendMessage("PhoneContactSystem is disabled by user choice");
      return true;
    }

    return false;
  }


  
  public static void refreshServices() {
    OrkutService.getInstance().markAuthTime();
    OrkutService.getInstance().flushQueue();
    // Below state 3 the home view is not yet due, so only the queue is refreshed.
    if (state >= 3) {
      showHomeView();
    }
  }


  public static void setLoadingState() {
    setState(2);
  }


  public static void advanceState() {
    if (state >= 4) {
      return;
    }
    // Example: from 0, 1 or 2, a call jumps to 3 and shows the home view. A second call sets 4 and
    // reloads the albums, and later calls do nothing.
    if (state >= 3) {
      setState(4);
      HomeView.getInstance().reloadAlbums(false);
    } else {
      setState(3);
      showHomeView();
    }
  }


  private static void showHomeView() {
    // Swaps screens only when the loading view is on top, so a call while another screen shows
    // leaves the stack alone.
    if (AppConfig.mainController.currentScreen() instanceof LoadingView) {
      AppConfig.mainController.popScreen();
      AppConfig.mainController.pushScreen(HomeView.getInstance());
    }
  }


  // States below 3 are reported as loading progress.
  private static void setState(int state) {
    Log.appendMessage("StateManager.setState(): " + state);
    StateManager.state = state;
    // Progress is state*100/3 in integer arithmetic, giving 0, 33 and 66 percent for states 0, 1
    // and 2.
    if (state < 3) {
      LoadingView.setProgress((state * 100) / 3);
    }
  }
}
