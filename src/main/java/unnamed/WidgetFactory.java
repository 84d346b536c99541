package unnamed;

import com.google.ewl.LinkWidget;
import com.google.ewl.TextWidget;
import com.google.orkut.logic.Contact;
import com.google.orkut.ui.containers.CheckboxDecoratedContainer;
import com.google.orkut.ui.containers.PaddedTextWidget;
import com.google.orkut.ui.views.AlbumSharePreviewView;
import com.google.orkut.ui.views.AlbumView;
import com.google.orkut.ui.views.ContactPickerView;
import com.google.orkut.ui.views.ContactSelectionListener;
import com.google.orkut.ui.views.HomeView;

import java.io.IOException;

/**
 * Static helpers of the user interface: builds the common text widgets, paints
 * the common backgrounds, separators and frames, and starts the navigation
 * and album actions that several views share.
 */
public final class WidgetFactory {

    /** The space around a padded text. */
    private static final int PADDING = 2;

    /** The fill behind a focused (or checked) row. */
    private static final int HIGHLIGHT_COLOR = 0xFF3554A5;

    /** The line between rows and sections. */
    private static final int SEPARATOR_COLOR = 0xFFCCCCCC;

    private WidgetFactory() {
    }

    // - Fonts

    /**
     * Creates a font of the platform.
     *
     * @param size       1 small, 2 medium, 3 large
     * @param bold       whether the font is bold
     * @param underlined whether the font is underlined
     */
    public static TextCanvas createFont(int size, boolean bold, boolean underlined) {
        return AppConfig.getHost().getFontProvider().createFont(size, bold,
                underlined, 0, false);
    }

    // - Text widgets

    /** Creates a text in the plain font, wrapped over as many lines as it needs. */
    public static TextWidget createLabel(String text) {
        return new TextWidget(FontStyles.DEFAULT, text);
    }

    /** Creates a title: a text in the bold font. */
    public static TextWidget createTitle(String text) {
        return new TextWidget(FontStyles.BOLD, text);
    }

    /** Creates a plain text with some space around it. */
    public static PaddedTextWidget createPaddedText(String text) {
        return wrapText(createLabel(text));
    }

    /** Puts some space around the text. */
    public static PaddedTextWidget wrapText(TextWidget text) {
        return new PaddedTextWidget(text, PADDING);
    }

    /**
     * Creates a link: the text, focusable, that opens the page in the
     * platform's browser when selected.
     */
    public static PaddedTextWidget createLink(String text, final String url) {
        return wrapText(new LinkWidget(FontStyles.DEFAULT,
                text, url, Actions.OPEN_PAGE, new ActionListener() {
                    public void onResult(ActionId action, Object result) {
                        // If the platform cannot open the page, openUrl shows
                        // UiStrings.urlLabel(url) as the warning.
                        openUrl(url, UiStrings.urlLabel(url));
                    }
                }));
    }

    /**
     * Gives the text the width and the number of lines it may take, wraps it
     * again, and keeps the lines it then takes as its limit (callers read it
     * back with getMaxLines(); an unlimited text gets a height to lay out).
     */
    public static void setTextWidth(TextWidget text, int width, int maxLines) {
        // The width is set before the limit, so the wrap uses the new width.
        text.setWidth(width);
        text.setMaxLines(maxLines);
        // The height after that wrap, divided by the font height, becomes the limit. For example,
        // height 36 with font height 12 gives 3. Math.max keeps at least 1 even when the height is
        // 0.
        text.setMaxLines(Math.max(1, text.getHeight() / text.getFont().getFontHeight()));
    }

    // - Album titles

    /** The title shown for an album that has none. */
    public static String defaultAlbumTitle() {
        return UiStrings.untitledAlbum;
    }

    /** The title of the album as shown: its title, or the default one. */
    public static String createAlbumTitle(Album album) {
        String title = album.getTitle();
        // Null and empty titles both get the default title.
        if (title == null || "".equals(title)) {
            return defaultAlbumTitle();
        }
        return title;
    }

    // - Painting

    /** Fills the rectangle with the color. */
    public static void fillBackground(RenderTarget g, int color, int x, int y,
            int width, int height) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /** Draws the outline of the rectangle in the color. */
    public static void drawRect(RenderTarget g, int color, int x, int y,
            int width, int height) {
        g.setColor(color);
        // MIDP drawRect covers one pixel more than its size in each direction. Subtracting 1 keeps
        // the outline within width by height; for example, width 10 spans x to x + 9.
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** Fills the rectangle with rounded corners with the color. */
    public static void fillRoundRect(RenderTarget g, int color, int x, int y,
            int width, int height, int arcWidth, int arcHeight) {
        g.setColor(color);
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /** Draws the separator line, of the given width, at the top of a row or section. */
    public static void drawSeparator(RenderTarget g, int x, int y, int width) {
        g.setColor(SEPARATOR_COLOR);
        // Ends at x + width - 1, so exactly width pixels are drawn; for example, x 0 and width 240
        // end at 239.
        g.drawLine(x, y, x + width - 1, y);
    }

    /**
     * Fills the widget's area with the highlight color when it has the focus
     * (or, for a row with a checkbox, when it is checked), so that its white
     * text shows.
     */
    public static void paintBackground(LayoutElement widget, RenderTarget g, int x, int y) {
        // A checked checkbox row is highlighted even when isRoot() is false.
        boolean highlighted = widget.isRoot();
        if (widget instanceof CheckboxDecoratedContainer) {
            highlighted = highlighted
                    || ((CheckboxDecoratedContainer) widget).checkbox.isChecked();
        }
        if (highlighted) {
            // Fills the widget's whole size from (x, y).
            fillBackground(g, HIGHLIGHT_COLOR, x, y, widget.getWidth(), widget.getHeight());
        }
    }

    // - Navigation and actions

    /**
     * Returns true if the app may not send anything to orkut now, because it
     * was not allowed to use the network; tells the user so.
     */
    public static boolean isNetworkDenied() {
        // Each call while securityFault is set shows the warning again.
        if (AppConfig.securityFault) {
            AlertManager.showWarning(UiStrings.NOT_AUTHORIZED);
            return true;
        }
        return false;
    }

    /** Closes the current view; closes the app when it is the home view. */
    public static void goBack() {
        // From the home view, Back exits the app instead of popping the last screen.
        if (AppConfig.mainController.currentScreen() instanceof HomeView) {
            exitApp();
        } else {
            AppConfig.mainController.popScreen();
        }
    }

    /** Closes all views above the home view. */
    public static void resetNavigation() {
        // Pops until the home view is on top or the stack is empty. If the home view is not on the
        // stack, everything is popped and it is pushed anew.
        while (AppConfig.mainController.currentScreen() != null
                && !(AppConfig.mainController.currentScreen() instanceof HomeView)) {
            AppConfig.mainController.popScreen();
        }
        if (AppConfig.mainController.currentScreen() == null) {
            AppConfig.mainController.pushScreen(HomeView.getInstance());
        }
    }

    /** Closes the application. */
    public static void exitApp() {
        AppConfig.getHost().exit();
    }

    /** Frees the memory held by the cached images. */
    public static void clearCache() {
        // System.gc() only asks the VM to collect. Memory is freed only for objects that nothing
        // still references.
        System.gc();
    }

    /**
     * Opens the page in the platform's browser; where the phone cannot, shows
     * the label (which names the page) instead.
     */
    public static void openUrl(String url, String label) {
        LogService.log("Opening URL " + url);
        try {
            // platformRequest throws IOException when the phone cannot handle the URL. The label
            // is shown in that case.
            AppConfig.getHost().platformRequest(url);
        } catch (IOException e) {
            LogService.log("Could not open " + url + ": " + e);
            AlertManager.showWarning(label);
        }
    }

    /** Shows the photos of the album. */
    public static void showAlbum(Album album, ErrorHandler errorHandler) {
        AlbumView.show(album, false);
    }

    /**
     * Lets the user choose the friends to share the album with, then shows the
     * preview from which it is shared.
     */
    public static void shareAlbum(final Album album, final ErrorHandler errorHandler) {
        // The preview is pushed on top of the picker, which stays below it on the screen stack.
        AppConfig.mainController.pushScreen(new ContactPickerView(
                new ContactSelectionListener() {
                    public void onContactsSelected(Contact[] contacts) {
                        AppConfig.mainController.pushScreen(
                                new AlbumSharePreviewView(album, contacts, errorHandler));
                    }
                }, false));
    }

    /**
     * Uploads the photos picked on the phone to the album, then shows the
     * album.
     */
    public static void uploadPhotos(PhonePhoto[] photos, final Album album,
            final ErrorHandler errorHandler) {
        // The message is shown before the photos are read. Every path below ends the task through
        // endTask, with a null error on success.
        errorHandler.showMessage(UiStrings.sending);
        MediaItemData[] items = new MediaItemData[photos.length];
        try {
            // If any photo fails to read, the whole upload stops before anything is sent.
            for (int i = 0; i < photos.length; i++) {
                items[i] = new MediaItemData("", mimeTypeOf(photos[i].getPath()),
                        photos[i].getImage());
            }
        } catch (IOException e) {
            errorHandler.endTask(e);
            return;
        } catch (SecurityException e) {
            errorHandler.endTask(e);
            return;
        }
        // The album is shown and the alert raised only when the upload reports no error.
        album.uploadItems(items, new ResultCallback() {
            public void onResult(Object result, Exception error) {
                errorHandler.endTask(error);
                if (error == null) {
                    AlbumView.show(album, true);
                    AlertManager.showAlert(UiStrings.photoUploadedMessage);
                }
            }
        });
    }

    private static String mimeTypeOf(String path) {
        // Extensions are matched without regard to case, and anything else is sent as JPEG. For
        // example, "a.PNG" gives image/png and "a.bmp" gives image/jpeg.
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    /** The message that tells the user about the error. */
    public static String describe(Throwable e) {
        // Only a Throwable that is also a SelectableItem supplies its own message; any other gets
        // the generic one.
        if (e instanceof SelectableItem) {
            return ((SelectableItem) e).getLabel();
        }
        return UiStrings.genericError;
    }
}
