package unnamed;

import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.LoadingView;
import com.google.orkut.ui.views.TosView;

public class PimSupport {

  private static int state = 0;
  private static String phonebookAccess = StringDecoder.normalize(
      ServiceLocator.getInstance().getProperty("ModifyPhonebookAccess"));

  
  public static void startLoading() {
    if (Platform.getCache().getValue(PreferenceKeys.TOS_ACCEPTED) == null) {
      Platform.mainController.showView(new TosView());
    } else if ("prompt".equalsIgnoreCase(phonebookAccess) &&
               Platform.getCache().getValue(PreferenceKeys.PHONE_CONTACTS_ENABLED) == null) {
      Platform.mainController.getDialogManager().showChoice(TextResources.PHONEBOOK_ACCESS_PROMPT,
          new Command2[] {Actions.YES, Actions.NO}, Actions.YES);
    } else {
      Platform.initServices();
      Log.log("StateManager.startLoading(): initMasf() done.");
      
      Platform.checkCachedVersion();

      setState(1);
      UiThread.enqueue(new Runnable() {
        public void run() {
          UpgradeChecker.check(Platform.createMasfSettings(), new ResultCallback() {
              public void onResult(Object result, Exception error) {
                String newVersion = (String) result;
                if (newVersion != null) {
                  ErrorReporter.showAlertWithButtons(TextResources.NEW_VERSION_AVAILABLE,
                      new Command2[] {
                      Actions.UPGRADE, Actions.LATER
                  });
                }
              }
            });
          Log.log("StateManager.startLoading()'s Runnable for callSerially():about to "
              + "call time service.");
          Clock.start(new Runnable() {
            public void run() {
              RequestDispatcher.getInstance().dispatchPending();
            }});
          Log.log("StateManager.startLoading()'s Runnable for callSerially(): "
              + "time service called.");
          HomeView.create();
          Log.log("StateManager.startLoading()'s Runnable for callSerially():"
              + "home view instance created.");
          RequestDispatcher.getInstance().enable();
          Log.log("StateManager.startLoading()'s Runnable for callSerially(): "
              + "orkut service enabled.");
        }
      });
    }
  }


  
  public static boolean isPhoneContactDisabled() {
    if ("disable".equalsIgnoreCase(phonebookAccess)) {
      Log.log("PhoneContactSystem is disabled by JAD property");
      return true;
    }

    if ("false"
        .equalsIgnoreCase(Platform.getCache().getValue(PreferenceKeys.PHONE_CONTACTS_ENABLED))) {
      Log.log("PhoneContactSystem is disabled by user choice");
      return true;
    }

    return false;
  }


  
  public static void refreshServices() {
    RequestDispatcher.getInstance().reset();
    RequestDispatcher.getInstance().dispatchPending();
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
    if (state >= 3) {
      setState(4);
      HomeView.getInstance().setAlbumListEnabled(false);
    } else {
      setState(3);
      showHomeView();
    }
  }


  private static void showHomeView() {
    if (Platform.mainController.getCurrentView() instanceof LoadingView) {
      Platform.mainController.popView();
      Platform.mainController.showView(HomeView.getInstance());
    }
  }


  // States below 3 are reported as loading progress.
  private static void setState(int state) {
    Log.log("StateManager.setState(): " + state);
    PimSupport.state = state;
    if (state < 3) {
      LoadingView.setProgress((state * 100) / 3);
    }
  }
}
