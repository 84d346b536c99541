package unnamed;

import javax.microedition.lcdui.Command;

/**
 * The commands of the application, the images shared by its widgets and the
 * sizes of the photos.
 */
public final class Actions {

    // command types are those of javax.microedition.lcdui.Command:
    // 1 SCREEN (menu only), 2 BACK, 3 CANCEL, 4 OK, 5 HELP, 7 EXIT

    // navigation and dialog answers
    public static final ActionId BACK = ActionId.create("Back", Command.BACK, 1);
    /**
     * In lcdui, a lower priority value marks a more important command.
     */
    public static final ActionId CANCEL = ActionId.create("Cancel", Command.CANCEL, 1);
    public static final ActionId EXIT = ActionId.create("Exit", Command.EXIT, 1);
    public static final ActionId OK = ActionId.create("OK", Command.OK, 1);
    /**
     * Same fields as OK but a separate instance, so a handler comparing by identity can tell a
     * warning's answer from a plain OK.
     */
    public static final ActionId WARNING = ActionId.create("OK", Command.OK, 1);
    public static final ActionId SELECT = ActionId.create("Select", Command.OK, 1);
    // the answers of the phone-book access prompt: phone contacts on / off
    public static final ActionId ENABLE_MODE = ActionId.create("Yes", Command.OK, 1);
    public static final ActionId DISABLE_MODE = ActionId.create("No", Command.CANCEL, 1);
    // the button of the info alerts (AlertManager.showAlert); BaseCommandListener closes the alert on it
    public static final ActionId DISMISS = ActionId.create("OK", Command.CANCEL, 1);
    public static final ActionId UPGRADE = ActionId.create("Upgrade", Command.OK, 1);
    public static final ActionId LATER = ActionId.create("Later", Command.CANCEL, 1);
    /**
     * CANCEL type despite the label. The type, not the label, decides where the platform places
     * the command.
     */
    public static final ActionId LOGIN = ActionId.create("Sign in", Command.CANCEL, 1);
    public static final ActionId CONTINUE = ActionId.create("Continue", Command.CANCEL, 1);
    public static final ActionId FILTER = ActionId.create("Filter", Command.OK, 1);
    public static final ActionId HELP = ActionId.create("Help", Command.HELP, 1);

    // the first command of a list when nothing else is offered
    public static final ActionId DEFAULT_COMMAND = ActionId.create("Select", Command.SCREEN, 1);
    /**
     * Same fields as DEFAULT_COMMAND. As a distinct instance it is handled separately.
     */
    public static final ActionId ATTACH = ActionId.create("Select", Command.SCREEN, 1);
    public static final ActionId SCRAP_MENU = ActionId.create("Options", Command.SCREEN, 1);

    // the commands of the views
    public static final ActionId OPEN = ActionId.create("Open", Command.SCREEN, 2);
    public static final ActionId REPLY = ActionId.create("Reply", Command.SCREEN, 2);
    public static final ActionId SEND_SCRAP = ActionId.create("Write scrap", Command.SCREEN, 2);
    /**
     * A separate instance from SEND_SCRAP, though both show the same label.
     */
    public static final ActionId SCRAP = ActionId.create("Write scrap", Command.SCREEN, 2);
    public static final ActionId CALL = ActionId.create("Call", Command.SCREEN, 3);
    public static final ActionId SEND_SMS = ActionId.create("Send SMS", Command.SCREEN, 4);
    public static final ActionId VIEW_PROFILE = ActionId.create("View profile", Command.SCREEN, 5);
    public static final ActionId LOAD_PROFILE = ActionId.create("View profile", Command.SCREEN, 5);
    public static final ActionId DELETE = ActionId.create("Delete", Command.SCREEN, 6);
    public static final ActionId SAVE = ActionId.create("Save", Command.OK, 2);
    public static final ActionId SHARE = ActionId.create("Share", Command.OK, 3);
    public static final ActionId REFRESH = ActionId.create("Refresh", Command.SCREEN, 7);
    public static final ActionId REPORT_ABUSE = ActionId.create("Report abuse", Command.SCREEN, 8);
    /** The pages the Terms of Service screen links to. */
    public static final String FIRST_TOS_LINK = "http://www.orkut.com/html/en-US/terms.orkut.html";
    public static final String SECOND_TOS_LINK = "http://www.orkut.com/html/en-US/privacy.orkut.html";

    // the general menu
    public static final ActionId SCRAPBOOK = ActionId.create("Scrapbook", Command.SCREEN, 10);
    public static final ActionId UPDATE_STATUS = ActionId.create("Update status", Command.SCREEN, 11);
    public static final ActionId TAKE_PHOTO = ActionId.create("Take photo", Command.SCREEN, 12);
    public static final ActionId UPLOAD_PHOTOS = ActionId.create("Upload photos", Command.SCREEN, 13);
    public static final ActionId PICK_ALBUM = ActionId.create("Albums", Command.SCREEN, 14);
    public static final ActionId HOME = ActionId.create("Home", Command.SCREEN, 20);
    /**
     * A distinct instance from HOME; identity checks do not treat the two as one.
     */
    public static final ActionId GO_HOME = ActionId.create("Home", Command.SCREEN, 20);
    public static final ActionId GO_SCRAPBOOK = ActionId.create("Scrapbook", Command.SCREEN, 21);
    public static final ActionId GO_FRIENDS = ActionId.create("Friends", Command.SCREEN, 22);
    public static final ActionId GO_PHOTOS = ActionId.create("Photos", Command.SCREEN, 23);
    public static final ActionId GO_PROFILE = ActionId.create("Profile", Command.SCREEN, 24);
    public static final ActionId OPEN_PAGE = ActionId.create("Visit orkut.com", Command.SCREEN, 30);
    public static final ActionId RESET_SESSION = ActionId.create("Sign out", Command.SCREEN, 31);
    /**
     * A distinct instance from RESET_SESSION, with the same label and priority.
     */
    public static final ActionId END_SESSION = ActionId.create("Sign out", Command.SCREEN, 31);
    public static final ActionId SETTINGS = ActionId.create("Settings", Command.SCREEN, 32);
    public static final ActionId KEY9_ACTION = ActionId.create("Keyboard shortcuts", Command.SCREEN, 33);
    /**
     * A distinct instance from KEY9_ACTION.
     */
    public static final ActionId KEY9_ALT_ACTION = ActionId.create("Keyboard shortcuts", Command.SCREEN, 33);

    // the settings
    public static final ActionId CHECK_CONNECTION = ActionId.create("Check connection", Command.SCREEN, 34);
    public static final ActionId REFRESH_SETTINGS = ActionId.create("Refresh settings", Command.SCREEN, 35);
    // the app-wide actions AppConfig.startSync puts into / takes out of every menu: the two that
    // BaseCommandListener (the app-wide handler) answers and nothing else offers
    public static final ActionId UPDATE_AT_STARTUP = CHECK_CONNECTION;
    public static final ActionId REMOVE_AT_STARTUP = REFRESH_SETTINGS;

    /** The page that OPEN_PAGE opens: the desktop site. */
    public static final String PAGE = "http://" + UiStrings.appDesktopUrl;

    /** Where a user unlocks an account that asks for a CAPTCHA. */
    public static String captcha = "https://www.google.com/accounts/DisplayUnlockCaptcha";

    // shared images
    public static final GoogleImage PHONE_CONTACT_ICON = ImageUtil.loadImageQuietly("/phone-contact.png");
    public static final GoogleImage NO_PHOTO_SMALL = ImageUtil.loadImageQuietly("/nophoto-36.png");
    public static final GoogleImage NO_PHOTO_LARGE = ImageUtil.loadImageQuietly("/nophoto-64.png");
    public static final GoogleImage FILTER_ICON = ImageUtil.loadImageQuietly("/filter-icon.png");

    /**
     * Holds only constants and static methods.
     */
    private Actions() {
    }

    /**
     * Returns the size of the cell of a small (36 px thumbnail) photo: room
     * for the picture and its shadow.
     */
    public static int getSmallSize() {
        // 36 px picture plus 4 px for the shadow gives 40.
        return 40;
    }

    /**
     * Returns the size of the cell of a large (64 px) photo: room for the
     * picture, its shadow and the focus fill around them.
     */
    public static int getLargeSize() {
        // 64 px picture plus 8 px for the shadow and focus fill gives 72.
        return 72;
    }
}
