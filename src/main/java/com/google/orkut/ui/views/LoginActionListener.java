/*
 * Checks the login form and sends the authentication request. For any command but back, it checks
 * the username, the password and, when shown, the captcha answer in that order. It focuses the
 * first empty field and shows an error for it. Otherwise it requests a token with the stored
 * captcha token and shows a logging-in status with an empty menu. The result comes back through a
 * LoginResultListener built around this listener.
 */
package com.google.orkut.ui.views;

import com.google.orkut.ui.containers.OrkutNativeTextFieldWidget;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AuthService;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.LoginResultListener;
import unnamed.NetworkUtil;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

public class LoginActionListener extends BaseCommandListener {
    private final LoginView view;

    public LoginActionListener(LoginView view) {
        this.view = view;
    }
    public void handleCommand(ActionId command, Object info) {
        // Back exits the app without checking the form.
        if (command == Actions.BACK) {
            WidgetFactory.exitApp();
            return;
        }
        LoginView.clearErrorOf(view);
        // The blank check trims the username, but normalizeEmail receives the untrimmed value.
        if (LoginView.getUsernameOf(view).trim().length() == 0) {
            LoginView.showErrorOf(view, UiStrings.loginNoUsernameMessage());
            LoginView.getUsernameField(view).requestFocus();
            return;
        }
        String login = AuthService.normalizeEmail(LoginView.getUsernameOf(view));
        // The password is trimmed, so leading and trailing spaces are not sent.
        String password = LoginView.getPasswordField(view).getText().trim();
        if (password.length() == 0) {
            LoginView.showErrorOf(view, UiStrings.loginNoPasswordMessage());
            LoginView.getPasswordField(view).requestFocus();
            return;
        }
        String captcha = "";
        if (LoginView.getCaptchaField(view) != null) {
            captcha = ((OrkutNativeTextFieldWidget)LoginView.getCaptchaField(view).getChild()).getText();
            if (captcha.length() == 0) {
                LoginView.showErrorOf(view, UiStrings.CAPTCHA_REQUIRED);
                LoginView.getCaptchaField(view).getChild().requestFocus();
                return;
            }
        }
        if (info != null) { // the user's command; the view's retry after a network failure sends none
            // Resetting here gives each user-started login a fresh retry count in LoginView.
            LoginView.setAttempts(view, 0);
        }
        NetworkUtil.requestAuthToken(login, password, captcha, LoginView.getCaptchaToken(view),
                new LoginResultListener(this));
        view.onResult(UiStrings.LOGGING_IN);
        CommandRouter.showMenu(view.getMenu(), Actions.LOGIN, new ActionId[] { },
                null, false, false, LoginView.getErrorHandlerOf(view));
    }

    public static LoginView getView(LoginActionListener listener) {
        return listener.view;
    }
}
