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

import javax.microedition.lcdui.Canvas;

/**
 * Routes action commands to the corresponding views/controllers.
 */
public class CommandRouter {

    // key codes of the digits '0' to '9'
    private static final Integer digit0 = new Integer(Canvas.KEY_NUM0);
    private static final Integer digit1 = new Integer(Canvas.KEY_NUM1);
    private static final Integer digit2 = new Integer(Canvas.KEY_NUM2);
    private static final Integer digit3 = new Integer(Canvas.KEY_NUM3);
    private static final Integer digit4 = new Integer(Canvas.KEY_NUM4);
    private static final Integer digit5 = new Integer(Canvas.KEY_NUM5);
    private static final Integer digit6 = new Integer(Canvas.KEY_NUM6);
    private static final Integer digit7 = new Integer(Canvas.KEY_NUM7);
    private static final Integer digit8 = new Integer(Canvas.KEY_NUM8);
    private static final Integer digit9 = new Integer(Canvas.KEY_NUM9);

    private static Hashtable commandCodes;

    static {
        // SCRAPBOOK and GO_SCRAPBOOK share key 1, and both KEY9 actions share key 9. If filling
        // fails, the error is only reported and the class still loads.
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
    /**
     * Returns false when the network is denied, or when the album list is loaded but empty, in
     * which case a warning is shown. A null list means not loaded yet: a reload is started and
     * true is returned without waiting for it.
     */
    private static boolean ensurePhotosAvailable() {
        if (WidgetFactory.isNetworkDenied()) {
            return false;
        } else {
            if (AlbumLoader.MINE.albums  != null) {
                if (AlbumLoader.MINE.albums.length == 0) {
                    AlertManager.showWarning(UiStrings.NO_ALBUMS);
                    return false;
                } else {
                    return true;
                }
            } else {
                HomeView.getInstance().reloadAlbums(false);
                return true;
            }
        }
    }

    /**
     * Returns true when the command is consumed here; false lets the menu listener pass it on to
     * the view's own listener.
     */
    private static boolean handleCommand(ActionId actionId, final ErrorHandler errorHandler) {
        // Every tab switch resets navigation before selecting the tab.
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
            if (!WidgetFactory.isNetworkDenied()) {
                AppConfig.mainController.pushScreen(new StatusCompositionView(errorHandler));
            }
        } else if (actionId == Actions.TAKE_PHOTO) {
            if (ensurePhotosAvailable()) {
                AppConfig.mainController.pushScreen(new PhotoCaptureView());
            }
        } else if (actionId == Actions.UPLOAD_PHOTOS) {
            // Returns true even when nothing is opened, so the view listener never receives
            // UPLOAD_PHOTOS.
            if (!ensurePhotosAvailable()) {
                return true;
            }
            PhotoPickerListener pickerOpener = new AlbumPickerOpener(errorHandler);
            // If the picker cannot be created, a warning is shown and the command still counts as
            // handled.
            try {
                AppConfig.mainController.pushScreen(new PhonePhotoPickerView(pickerOpener));
            } catch (OrkutException e) {
                AlertManager.showWarning(UiStrings.PHOTO_PICKER_FAILED);
                return true;
            }
        } else if (actionId == Actions.PICK_ALBUM) {
            // With the network denied, the command is consumed without opening anything; the same
            // holds for UPDATE_STATUS.
            if (!WidgetFactory.isNetworkDenied()) {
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
            // SETTINGS only refreshes the display here.
            AppConfig.getHost().refreshDisplay();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds the menu of the current view.
     *
     * @param menu                 the menu to fill
     * @param primaryAction        if not null - the first command.
     * @param secondaryActions     further commands
     * @param listener             receives the commands that are not handled here
     * @param generalMenu          if the general menu should be added as well.
     * @param handleGeneralActions if the key codes are also registered at the current view
     * @param errorHandler         passed on to the views opened here
     */
    public static void showMenu(Menu menu,
                                ActionId primaryAction, Vector secondaryActions,
                                final BaseCommandListener listener,
                                boolean generalMenu, boolean handleGeneralActions,
                                final ErrorHandler errorHandler) {
        // secondaryActions must not be null; its elements are copied into an array in Vector
        // order.
        ActionId[] secondaries = new ActionId[secondaryActions.size()];
        secondaryActions.copyInto(secondaries);
        showMenu(menu,
                primaryAction, secondaries, listener,
                generalMenu, handleGeneralActions, errorHandler);
    }

    /**
     * Builds the menu of the current view from an array of commands.
     */
    public static void showMenu(Menu menu,
                                ActionId primaryAction,
                                ActionId[] secondaryActions,
                                final BaseCommandListener listener,
                                boolean generalMenu, boolean handleGeneralActions,
                                final ErrorHandler errorHandler) {
        // General commands are tried first; only those not handled go to the view listener. With a
        // null listener they are dropped.
        BaseCommandListener menuListener = new BaseCommandListener() {
            public void handleCommand(ActionId actionId, Object commandTarget) {
                if (!CommandRouter.dispatchCommand(actionId, errorHandler)) {
                    if (listener != null) {
                        listener.handleCommand(actionId, commandTarget);
                    }
                }
            }
        };

        // The current screen must be a BaseOrkutView, else ClassCastException. Its shortcuts are
        // reset so none from the previous menu remain.
        BaseOrkutView controller = (BaseOrkutView) AppConfig.mainController.currentScreen();
        controller.resetShortcuts();
        controller.setShortcutListener(menuListener);

        menu.clearCommands();

        if (primaryAction != null) {
            addCommand(menu, primaryAction, controller, handleGeneralActions);
        }

        // BACK goes to the main controller directly, not through addCommand, so it gets no key
        // shortcut.
        AppConfig.mainController.addItem(Actions.BACK);

        for (int i = 0; i < secondaryActions.length; i++) {
            addCommand(
                    menu, secondaryActions[i], controller, handleGeneralActions);
        }

        if (generalMenu) {
            // The separator appears only when there are secondary commands to separate from the
            // general ones.
            if (secondaryActions.length != 0) {
                menu.addSeparator();
            }

            addCommand(menu, Actions.SCRAPBOOK, controller, handleGeneralActions);
            addCommand(menu, Actions.UPDATE_STATUS, controller, handleGeneralActions);
            addCommand(menu, Actions.TAKE_PHOTO, controller, handleGeneralActions);
            addCommand(menu, Actions.UPLOAD_PHOTOS, controller, handleGeneralActions);
            addCommand(menu, Actions.PICK_ALBUM, controller, handleGeneralActions);

            menu.beginSubmenu(UiStrings.NAVIGATE_MENU);
            addCommand(menu, Actions.GO_HOME, controller, handleGeneralActions);
            addCommand(menu, Actions.GO_SCRAPBOOK, controller, handleGeneralActions);
            addCommand(menu, Actions.GO_FRIENDS, controller, handleGeneralActions);
            addCommand(menu, Actions.GO_PHOTOS, controller, handleGeneralActions);
            addCommand(menu, Actions.GO_PROFILE, controller, handleGeneralActions);
            menu.endSubmenu();
            menu.beginSubmenu(UiStrings.MORE_MENU);
            addCommand(menu, Actions.OPEN_PAGE, controller, handleGeneralActions);
            addCommand(menu, Actions.RESET_SESSION, controller, handleGeneralActions);
            menu.endSubmenu();
            addCommand(menu, Actions.SETTINGS, controller, handleGeneralActions);
        }
        // Commit only after all commands, submenus and shortcuts are added.
        menu.commit();

        // The listener is installed last, after the menu is complete.
        AppConfig.mainController.setListener(menuListener);
    }

    private static void addCommand(Menu menu, ActionId actionId,
                                              BaseOrkutView controller,
                                              boolean dispatchGeneralAction) {
        menu.addCommand(actionId);
        addCommandCode(menu, actionId, controller, dispatchGeneralAction);
    }

    private static void addCommandCode(Menu menu, ActionId actionId,
                                                  BaseOrkutView controller,
                                                  boolean dispatchGeneralAction) {
        // Actions with no entry in commandCodes get a menu item but no shortcut.
        Integer code = (Integer) commandCodes.get(actionId);
        if (code != null) {
            menu.setShortcut(actionId, code);
            // The key is also registered on the view only when handleGeneralActions is set;
            // otherwise it exists only in the menu.
            if (dispatchGeneralAction) {
                controller.setShortcut(actionId, code);
            }
        }
    }

    /**
     * @param errorHandler passed on to the views opened for the command.
     * @return true, if the command was handled locally.
     */
    public static boolean dispatchCommand(ActionId actionId, ErrorHandler errorHandler) {
        return handleCommand(actionId, errorHandler);
    }
}
