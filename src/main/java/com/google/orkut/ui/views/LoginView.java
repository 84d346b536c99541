/*
 * Shows the login form and drives the login flow with LoginActionListener and CaptchaImageHandler,
 * which reach its private state through the static accessors at the end. The form grid holds a
 * spacer, the logo and the username and password fields. An error label and a captcha image and
 * field are appended and removed as results arrive. A stored orkut auth token counts as success
 * and pops the screen. Otherwise a null result counts toward a retry limit, CaptchaRequired asks
 * AuthService for a captcha, and any other result is shown as an error.
 */
package com.google.orkut.ui.views;

import com.google.ewl.GridWidget;
import com.google.ewl.ImageWidget;
import com.google.ewl.NativeTextFieldWidget;
import com.google.ewl.TextWidget;
import com.google.orkut.network.ServerUnreachableException;
import com.google.orkut.ui.containers.OrkutNativeTextFieldWidget;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.containers.PaddedTextWidget;
import com.google.orkut.ui.containers.PaddedWidget;

import java.io.IOException;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.StateManager;
import unnamed.AuthService;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.FontStyles;
import unnamed.FormFactory;
import unnamed.GoogleImage;
import unnamed.ImageUtil;
import unnamed.InputUtil;
import unnamed.LayoutElement;
import unnamed.LogService;
import unnamed.ServiceLocator;
import unnamed.TextInputItem;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

public class LoginView extends BaseOrkutView {
    private FormFactory form;
    private final GridWidget formGrid;
    private final LayoutElement usernameField;
    private final NativeTextFieldWidget passwordField;
    private ImageWidget captchaImage;
    private PaddedWidget captchaField;
    private String captchaToken;
    private PaddedTextWidget errorLabel;

    /**
     * Skips the push when a LoginView is already the current screen, so repeated calls never stack
     * two login screens.
     */
    public static void show() {
        if (AppConfig.mainController.currentScreen() instanceof LoginView) {
            // We're already on the right view.
            return;
        }
        AppConfig.mainController.pushScreen(new LoginView());
    }

    private LoginView() {
        form = AppConfig.getHost().getFormFactory();
        TextInputItem passwordItem = form.createField(submitListener,
                UiStrings.PASSWORD_LABEL, Actions.OK, Actions.CANCEL);
        passwordItem.setMaxSize(100);
        passwordItem.setFlags(851968);
        passwordField =
                new OrkutNativeTextFieldWidget(passwordItem, FontStyles.FORM);

        // With a cached e-mail the username is a read-only label of up to two lines; otherwise it
        // is an editable field. getUsername reads either kind.
        String cachedEmail = InputUtil.orEmpty(AuthService.getEmail());
        if (cachedEmail.equals("")) {
            TextInputItem usernameItem = form.createField(submitListener,
                    UiStrings.USERNAME_LABEL, Actions.OK, Actions.CANCEL);
            usernameItem.setMaxSize(100);
            usernameItem.setFlags(524290);
            usernameField =
                    new OrkutNativeTextFieldWidget(usernameItem, FontStyles.FORM);
        } else {
            usernameField = WidgetFactory.createLabel(cachedEmail);
            // If the cached e-mail is too long, display it in two lines.
            ((TextWidget)usernameField).setMaxLines(2);
        }

        ImageWidget logo = ImageUtil.createWidgetFromPath("/logo-loginpage.png");
        logo.setLayoutFlags(4);

        TextWidget usernameLabel =
                new TextWidget(FontStyles.FORM, UiStrings.USERNAME_LABEL);
        TextWidget passwordLabel =
                new TextWidget(FontStyles.FORM, UiStrings.PASSWORD_LABEL);

        formGrid = GridWidget.createWithGap(10);
        // Error and captcha widgets are added after these children, so they appear below the
        // fields.
        formGrid.add(WidgetFactory.createLabel(""));
        formGrid.add(logo);
        GridWidget usernameGrid = GridWidget.createWithGap(2);
        usernameGrid.add(usernameLabel);
        usernameGrid.add(usernameField);
        GridWidget passwordGrid = GridWidget.createWithGap(2);
        passwordGrid.add(passwordLabel);
        passwordGrid.add(passwordField);
        GridWidget textGrid = GridWidget.createWithGap(5);
        textGrid.add(usernameGrid);
        textGrid.add(passwordGrid);

        formGrid.add(new PaddedWidget(textGrid, 10));

        OrkutVerticalScrollWidget layout = new OrkutVerticalScrollWidget();
        layout.add(formGrid);
        setHost(layout);
    }

    public void loadData() {
        // Focuses the username widget, which may be the cached-email label rather than a field.
        usernameField.requestFocus();
        showLoginMenu();
    }

    private final static ActionId loginCommand =
            ActionId.create(UiStrings.LOGIN_COMMAND, 4, 0);

    private void showLoginMenu() {
        // The first menu action is LOGIN when no e-mail is cached and CONTINUE otherwise;
        // loginCommand is the extra action sent to loginListener.
        CommandRouter.showMenu(getMenu(),
                AuthService.getEmail() == null ? Actions.LOGIN : Actions.CONTINUE,
                new ActionId[] { loginCommand }, loginListener, false, false,
                errorHandler);
    }

    // Handles the login command.
    private final BaseCommandListener loginListener =
            new LoginActionListener(this);

    /**
     * Counts null results since the last reset; success and each user-started login set it back to
     * 0.
     */
    private int attempts;

    /**
     * Read once when the class loads, with 3 as the default.
     */
    private final static int maxAttempts =
            ServiceLocator.getInstance().getInt("MaxLoginAttempts", 3);

    private void handleLoginResult(String result) {
        // Success is judged only by whether AuthService now holds an orkut token, whatever result
        // says.
        if (AuthService.getAuth("orkut") != null) {
            LogService.log("Successful login; popping LoginView");
            attempts = 0;
            AppConfig.mainController.popScreen();
            StateManager.refreshServices();
            LogService.logEventCode(36);
            return;
        }
        // For every failure: clears the logging-in status, restores the login menu and empties the
        // password field.
        onResult(null);
        showLoginMenu();
        passwordField.setText("");
        if (result == null) {
            // With maxAttempts 3, the first null result makes attempts 1 and sends the login
            // command again, and the second makes it 2 and does the same. The third reaches 3 and
            // exits through exitOnException. The repeat passes null info, so LoginActionListener
            // keeps the count.
            if (++attempts < maxAttempts) {
                // Simulate the login command to try again.
                loginListener.onResult(loginCommand, null);
            } else {
                AlertManager.exitOnException(new ServerUnreachableException(
                        new IOException("Network failure")));
            }
        } else if ("CaptchaRequired".equals(result)) {
            // The captcha arrives later through CaptchaImageHandler, which calls showCaptcha on
            // the UI thread.
            AuthService.addCaptchaCallback(new CaptchaImageHandler(this));
        } else {
            // Any other result drops an earlier captcha before showing the mapped error message.
            clearCaptcha();
            showError(UiStrings.clientLoginErrorMessage(result));
        }
    }

    /**
     * LoginActionListener also calls this before each submit to hide the previous error.
     */
    private void clearError() {
        formGrid.remove(errorLabel);
        errorLabel = null;
    }

    private void showError(String errorText) {
        // Removes the previous label first, so the form holds at most one error label.
        formGrid.remove(errorLabel);
        errorLabel = new PaddedTextWidget(
                new TextWidget(FontStyles.FORM, errorText),
                10);
        errorLabel.getTextWidget().setTextColor(0xFFFF0000);
        formGrid.add(errorLabel);
    }

    private void showCaptcha(String token, GoogleImage image) {
        // Removing the old captcha also clears the error, which the captcha-required message then
        // replaces below.
        clearCaptcha();

        // Sent back with the next auth request through getCaptchaToken.
        captchaToken = token;

        captchaImage = ImageUtil.createWidget(image);
        captchaImage.setLayoutFlags(4);

        TextInputItem captchaTextItem = form.createField(submitListener,
                UiStrings.CAPTCHA_LABEL, Actions.OK, Actions.CANCEL);
        captchaTextItem.setMaxSize(100);
        captchaTextItem.setFlags(786432);
        captchaField = new PaddedWidget(new OrkutNativeTextFieldWidget(
                captchaTextItem, FontStyles.FORM), 10);

        formGrid.add(captchaImage);
        formGrid.add(captchaField);

        showError(UiStrings.clientLoginErrorMessage("CaptchaRequired"));
        captchaField.getChild().requestFocus();
    }

    private void clearCaptcha() {
        // A null token means the next request carries no captcha token.
        captchaToken = null;
        formGrid.remove(captchaImage);
        formGrid.remove(captchaField);
        captchaImage = null;
        captchaField = null;
        clearError();
    }

    private final BaseCommandListener submitListener = new BaseCommandListener() {
        // OK inside a field only moves focus from username to password to captcha; it never
        // submits the login.
        public void handleCommand(ActionId command, Object info) {
            if (command == Actions.OK) {
                if (info == usernameField) {
                    passwordField.requestFocus();
                } else if (info == passwordField) {
                    // Focus moves to the captcha only when its field exists and isRoot returns
                    // true.
                    if (captchaField != null && captchaField.isRoot()) {
                        captchaField.requestFocus();
                    }
                }
            }
        }
    };

    private final ErrorHandler errorHandler = new ErrorHandler(this);

    public void onHide() {
        super.onHide();
    }

    /**
     * Reads the editable field, or the label when an e-mail was cached.
     */
    private String getUsername() {
        if (usernameField instanceof NativeTextFieldWidget) {
            return ((NativeTextFieldWidget) usernameField).getText();
        }
        return ((TextWidget) usernameField).getText();
    }

    // Accessors for the login helper classes in this package.

    public static void clearErrorOf(LoginView view) {
        view.clearError();
    }

    public static String getUsernameOf(LoginView view) {
        return view.getUsername();
    }

    public static void showErrorOf(LoginView view, String errorText) {
        view.showError(errorText);
    }

    public static LayoutElement getUsernameField(LoginView view) {
        return view.usernameField;
    }

    public static NativeTextFieldWidget getPasswordField(LoginView view) {
        return view.passwordField;
    }

    public static PaddedWidget getCaptchaField(LoginView view) {
        return view.captchaField;
    }

    public static int setAttempts(LoginView view, int attempts) {
        // Returns the value it stores.
        view.attempts = attempts;
        return attempts;
    }

    public static String getCaptchaToken(LoginView view) {
        return view.captchaToken;
    }

    public static void handleLoginResultOf(LoginView view, String result) {
        view.handleLoginResult(result);
    }

    public static ErrorHandler getErrorHandlerOf(LoginView view) {
        return view.errorHandler;
    }

    public static void showCaptchaOf(LoginView view, String token, GoogleImage image) {
        view.showCaptcha(token, image);
    }
}
