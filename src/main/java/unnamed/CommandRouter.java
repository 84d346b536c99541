package unnamed;

import com.google.orkut.logic.OrkutException;
import com.google.orkut.ui.views.AlbumPickerView;
import com.google.orkut.ui.views.BaseOrkutView;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.PhonePhotoPickerView;
import com.google.orkut.ui.views.PhotoCaptureView;
import com.google.orkut.ui.views.StatusCompositionView;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Routes action commands to the corresponding views/controllers.
 */
public class CommandRouter {

    // key codes of the digits '0' to '9'
    private static final Integer digit0 = new Integer(48);
    private static final Integer digit1 = new Integer(49);
    private static final Integer digit2 = new Integer(50);
    private static final Integer digit3 = new Integer(51);
    private static final Integer digit4 = new Integer(52);
    private static final Integer digit5 = new Integer(53);
    private static final Integer digit6 = new Integer(54);
    private static final Integer digit7 = new Integer(55);
    private static final Integer digit8 = new Integer(56);
    private static final Integer digit9 = new Integer(57);

    private static Hashtable commandCodes;

    static {
        try {
            commandCodes = new Hashtable();
            commandCodes.put(Actions.GO_HOME, digit0);
            commandCodes.put(Actions.GO_SCRAPBOOK, digit1);
            commandCodes.put(Actions.SCRAPBOOK, digit1);
            commandCodes.put(Actions.UPDATE_STATUS, digit2);
            commandCodes.put(Actions.TAKE_PHOTO, digit3);
            commandCodes.put(Actions.PICK_ALBUM, digit4);
            commandCodes.put(Actions.KEY9_ACTION, digit9);
            commandCodes.put(Actions.KEY9_ALT_ACTION, digit9);
        } catch (RuntimeException e1) {
            ErrorReporter.reportError(e1);
        }
    }
    private static boolean ensurePhotosAvailable() {
        if (WidgetFactory.isBusy()) {
            return false;
        } else {
            if (AlbumLoader.EMPTY.albums  != null) {
                if (AlbumLoader.EMPTY.albums.length == 0) {
                    AlertManager.showWarning(UiStrings.NO_ALBUMS);
                    return false;
                } else {
                    return true;
                }
            } else {
                HomeView.getInstance().setAlbumListEnabled(false);
                return true;
            }
        }
    }

    private static boolean handleCommand(ActionId actionId, final ErrorHandler errorHandler) {
        if (actionId == Actions.HOME || actionId == Actions.GO_HOME) {
            WidgetFactory.resetNavigation();
            HomeView.getInstance().selectHomeTab();
        } else if (actionId == Actions.SCRAPBOOK || actionId == Actions.GO_SCRAPBOOK) {
            WidgetFactory.resetNavigation();
            HomeView.getInstance().selectScrapbookTab();
        } else if (actionId == Actions.GO_FRIENDS) {
            WidgetFactory.resetNavigation();
            HomeView.getInstance().selectFriendsTab();
        } else if (actionId == Actions.GO_PHOTOS) {
            WidgetFactory.resetNavigation();
            HomeView.getInstance().selectPhotosTab();
        } else if (actionId == Actions.GO_PROFILE) {
            WidgetFactory.resetNavigation();
            HomeView.getInstance().selectProfileTab();
        } else if (actionId == Actions.UPDATE_STATUS) {
            if (!WidgetFactory.isBusy()) {
                AppConfig.mainController.pushScreen(new StatusCompositionView(errorHandler));
            }
        } else if (actionId == Actions.TAKE_PHOTO) {
            if (ensurePhotosAvailable()) {
                AppConfig.mainController.pushScreen(new PhotoCaptureView());
            }
        } else if (actionId == Actions.UPLOAD_PHOTOS) {
            if (!ensurePhotosAvailable()) {
                return true;
            }
            AlbumsListener pickerOpener = new AlbumPickerOpener(errorHandler);
            try {
                AppConfig.mainController.pushScreen(new PhonePhotoPickerView(pickerOpener));
            } catch (OrkutException e) {
                AlertManager.showWarning(UiStrings.PHOTO_PICKER_FAILED);
                return true;
            }
        } else if (actionId == Actions.PICK_ALBUM) {
            if (!WidgetFactory.isBusy()) {
                AlbumChoiceListener pickerOpener = new AlbumChoiceListener() {
                    public void onAlbumChosen(Album album) {
                        WidgetFactory.showAlbum(album, errorHandler);
                    }
                };
                AppConfig.mainController.pushScreen(new AlbumPickerView(pickerOpener));
            }
        } else if (actionId == Actions.OPEN_PAGE) {
            WidgetFactory.openUrl(Actions.PAGE, UiStrings.urlLabel(Actions.PAGE));
        } else if (actionId == Actions.RESET_SESSION || actionId == Actions.END_SESSION) {
            AppConfig.resetSession();
        } else if (actionId == Actions.SETTINGS) {
            AppConfig.getSettings().refreshDisplay();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds the menu of the current view.
     *
     * @param state                the menu to fill
     * @param primaryAction        if not null - the first command.
     * @param secondaryActions     further commands
     * @param listener             receives the commands that are not handled here
     * @param generalMenu          if the general menu should be added as well.
     * @param handleGeneralActions if the key codes are also registered at the current view
     * @param errorListener        passed on to the views opened here
     */
    public static void showMenu(StateListener state,
                                ActionId primaryAction, Vector secondaryActions,
                                final BaseCommandListener listener,
                                boolean generalMenu, boolean handleGeneralActions,
                                final ErrorHandler errorListener) {
        ActionId[] secondaries = new ActionId[secondaryActions.size()];
        secondaryActions.copyInto(secondaries);
        showMenu(state,
                primaryAction, secondaries, listener,
                generalMenu, handleGeneralActions, errorListener);
    }

    /**
     * Builds the menu of the current view from an array of commands.
     */
    public static void showMenu(StateListener state,
                                ActionId primaryAction,
                                ActionId[] secondaryActions,
                                final BaseCommandListener listener,
                                boolean generalMenu, boolean handleGeneralActions,
                                final ErrorHandler errorListener) {
        BaseCommandListener menuListener = new BaseCommandListener() {
            public void handleCommand(ActionId actionId, Object commandTarget) {
                if (!CommandRouter.dispatchCommand(actionId, errorListener)) {
                    if (listener != null) {
                        listener.handleCommand(actionId, commandTarget);
                    }
                }
            }
        };

        BaseOrkutView controller = (BaseOrkutView) AppConfig.mainController.currentScreen();
        controller.resetShortcuts();
        controller.handleShortcut(menuListener);

        state.clearCommands();

        if (primaryAction != null) {
            addCommand(state, primaryAction, controller, handleGeneralActions);
        }

        AppConfig.mainController.addItem(Actions.BACK);

        for (int i = 0; i < secondaryActions.length; i++) {
            addCommand(
                    state, secondaryActions[i], controller, handleGeneralActions);
        }

        if (generalMenu) {
            if (secondaryActions.length != 0) {
                state.onLoadStarted();
            }

            addCommand(state, Actions.SCRAPBOOK, controller, handleGeneralActions);
            addCommand(state, Actions.UPDATE_STATUS, controller, handleGeneralActions);
            addCommand(state, Actions.TAKE_PHOTO, controller, handleGeneralActions);
            addCommand(state, Actions.UPLOAD_PHOTOS, controller, handleGeneralActions);
            addCommand(state, Actions.PICK_ALBUM, controller, handleGeneralActions);

            state.showMessage(UiStrings.NAVIGATE_MENU);
            addCommand(state, Actions.GO_HOME, controller, handleGeneralActions);
            addCommand(state, Actions.GO_SCRAPBOOK, controller, handleGeneralActions);
            addCommand(state, Actions.GO_FRIENDS, controller, handleGeneralActions);
            addCommand(state, Actions.GO_PHOTOS, controller, handleGeneralActions);
            addCommand(state, Actions.GO_PROFILE, controller, handleGeneralActions);
            state.onRefresh();
            state.showMessage(UiStrings.MORE_MENU);
            addCommand(state, Actions.OPEN_PAGE, controller, handleGeneralActions);
            addCommand(state, Actions.RESET_SESSION, controller, handleGeneralActions);
            state.onRefresh();
            addCommand(state, Actions.SETTINGS, controller, handleGeneralActions);
        }
        state.commit();

        AppConfig.mainController.setListener(menuListener);
    }

    private static void addCommand(StateListener state, ActionId actionId,
                                              BaseOrkutView controller,
                                              boolean dispatchGeneralAction) {
        state.addCommand(actionId);
        addCommandCode(state, actionId, controller, dispatchGeneralAction);
    }

    private static void addCommandCode(StateListener state, ActionId actionId,
                                                  BaseOrkutView controller,
                                                  boolean dispatchGeneralAction) {
        Integer code = (Integer) commandCodes.get(actionId);
        if (code != null) {
            state.onItemMoved(actionId, code);
            if (dispatchGeneralAction) {
                controller.dispatchAction(actionId, code);
            }
        }
    }

    /**
     * @param errorListener passed on to the views opened for the command.
     * @return true, if the command was handled locally.
     */
    public static boolean dispatchCommand(ActionId actionId, ErrorHandler errorListener) {
        return handleCommand(actionId, errorListener);
    }
}
