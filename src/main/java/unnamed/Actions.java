package unnamed;

/**
 * The commands of the application, the images shared by its widgets and the
 * sizes of the photos.
 */
public final class Actions {

    // command types are those of javax.microedition.lcdui.Command:
    // 1 SCREEN (menu only), 2 BACK, 3 CANCEL, 4 OK, 5 HELP, 7 EXIT

    // navigation and dialog answers
    public static final ActionId BACK = ActionId.create("Back", 2, 1);
    public static final ActionId CANCEL = ActionId.create("Cancel", 3, 1);
    public static final ActionId EXIT = ActionId.create("Exit", 7, 1);
    public static final ActionId OK = ActionId.create("OK", 4, 1);
    public static final ActionId WARNING = ActionId.create("OK", 4, 1);
    public static final ActionId SELECT = ActionId.create("Select", 4, 1);
    // the answers of the phone-book access prompt: phone contacts on / off
    public static final ActionId ENABLE_MODE = ActionId.create("Yes", 4, 1);
    public static final ActionId DISABLE_MODE = ActionId.create("No", 3, 1);
    // the button of the info alerts (AlertManager.showAlert); BaseCommandListener closes the alert on it
    public static final ActionId DISMISS = ActionId.create("OK", 3, 1);
    public static final ActionId UPGRADE = ActionId.create("Upgrade", 4, 1);
    public static final ActionId LATER = ActionId.create("Later", 3, 1);
    public static final ActionId LOGIN = ActionId.create("Sign in", 3, 1);
    public static final ActionId CONTINUE = ActionId.create("Continue", 3, 1);
    public static final ActionId FILTER = ActionId.create("Filter", 4, 1);
    public static final ActionId HELP = ActionId.create("Help", 5, 1);

    // the first command of a list when nothing else is offered
    public static final ActionId DEFAULT_COMMAND = ActionId.create("Select", 1, 1);
    public static final ActionId ATTACH = ActionId.create("Select", 1, 1);
    public static final ActionId SCRAP_MENU = ActionId.create("Options", 1, 1);

    // the commands of the views
    public static final ActionId OPEN = ActionId.create("Open", 1, 2);
    public static final ActionId REPLY = ActionId.create("Reply", 1, 2);
    public static final ActionId SEND_SCRAP = ActionId.create("Write scrap", 1, 2);
    public static final ActionId SCRAP = ActionId.create("Write scrap", 1, 2);
    public static final ActionId CALL = ActionId.create("Call", 1, 3);
    public static final ActionId SEND_SMS = ActionId.create("Send SMS", 1, 4);
    public static final ActionId VIEW_PROFILE = ActionId.create("View profile", 1, 5);
    public static final ActionId LOAD_PROFILE = ActionId.create("View profile", 1, 5);
    public static final ActionId DELETE = ActionId.create("Delete", 1, 6);
    public static final ActionId SAVE = ActionId.create("Save", 4, 2);
    public static final ActionId SHARE = ActionId.create("Share", 4, 3);
    public static final ActionId REFRESH = ActionId.create("Refresh", 1, 7);
    public static final ActionId REPORT_ABUSE = ActionId.create("Report abuse", 1, 8);
    /** The pages the Terms of Service screen links to. */
    public static final String FIRST_TOS_LINK = "http://www.orkut.com/html/en-US/terms.orkut.html";
    public static final String SECOND_TOS_LINK = "http://www.orkut.com/html/en-US/privacy.orkut.html";

    // the general menu
    public static final ActionId SCRAPBOOK = ActionId.create("Scrapbook", 1, 10);
    public static final ActionId UPDATE_STATUS = ActionId.create("Update status", 1, 11);
    public static final ActionId TAKE_PHOTO = ActionId.create("Take photo", 1, 12);
    public static final ActionId UPLOAD_PHOTOS = ActionId.create("Upload photos", 1, 13);
    public static final ActionId PICK_ALBUM = ActionId.create("Albums", 1, 14);
    public static final ActionId HOME = ActionId.create("Home", 1, 20);
    public static final ActionId GO_HOME = ActionId.create("Home", 1, 20);
    public static final ActionId GO_SCRAPBOOK = ActionId.create("Scrapbook", 1, 21);
    public static final ActionId GO_FRIENDS = ActionId.create("Friends", 1, 22);
    public static final ActionId GO_PHOTOS = ActionId.create("Photos", 1, 23);
    public static final ActionId GO_PROFILE = ActionId.create("Profile", 1, 24);
    public static final ActionId OPEN_PAGE = ActionId.create("Visit orkut.com", 1, 30);
    public static final ActionId RESET_SESSION = ActionId.create("Sign out", 1, 31);
    public static final ActionId END_SESSION = ActionId.create("Sign out", 1, 31);
    public static final ActionId SETTINGS = ActionId.create("Settings", 1, 32);
    public static final ActionId KEY9_ACTION = ActionId.create("Keyboard shortcuts", 1, 33);
    public static final ActionId KEY9_ALT_ACTION = ActionId.create("Keyboard shortcuts", 1, 33);

    // the settings
    public static final ActionId CHECK_CONNECTION = ActionId.create("Check connection", 1, 34);
    public static final ActionId REFRESH_SETTINGS = ActionId.create("Refresh settings", 1, 35);
    // the app-wide actions AppConfig.startSync puts into / takes out of every menu: the two that
    // BaseCommandListener (the app-wide handler) answers and nothing else offers
    public static final ActionId UPDATE_AT_STARTUP = CHECK_CONNECTION;
    public static final ActionId REMOVE_AT_STARTUP = REFRESH_SETTINGS;

    /** The page that OPEN_PAGE opens: the desktop site. */
    public static final String PAGE = "http://" + UiStrings.appDesktopUrl;

    /** Where a user unlocks an account that asks for a CAPTCHA. */
    public static String captcha = "https://www.google.com/accounts/DisplayUnlockCaptcha";

    // shared images
    public static final GoogleImage DEFAULT_PHOTO = ImageUtil.loadImageQuietly("/phone-contact.png");
    public static final GoogleImage NO_PHOTO_SMALL = ImageUtil.loadImageQuietly("/nophoto-36.png");
    public static final GoogleImage NO_PHOTO_LARGE = ImageUtil.loadImageQuietly("/nophoto-64.png");
    public static final GoogleImage PLACEHOLDER_IMAGE = ImageUtil.loadImageQuietly("/filter-icon.png");

    private Actions() {
    }

    /**
     * Returns the size of the cell of a small (36 px thumbnail) photo: room
     * for the picture and its shadow.
     */
    public static int getSmallSize() {
        return 40;
    }

    /**
     * Returns the size of the cell of a large (64 px) photo: room for the
     * picture, its shadow and the focus fill around them.
     */
    public static int getLargeSize() {
        return 72;
    }
}
