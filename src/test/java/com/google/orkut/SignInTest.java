package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.google.orkut.logic.OrkutProfile;
import com.google.orkut.ui.containers.PaddedTextWidget;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.LoginView;
import com.google.orkut.ui.views.TosView;

import unnamed.Actions;
import unnamed.AuthService;
import unnamed.LayoutElement;
import unnamed.TextBoxScreen;
import unnamed.TimeSync;
import unnamed.UiStrings;

/**
 * Job 2: sign in through the login form against the sign-in stand-in: empty fields and a wrong password are told,
 * the CAPTCHA account signs in with the answer, the token is kept, the home view's first Orkut batch is answered,
 * the time is synced; a field's box follows its flags. Sign out: CommandsTest.
 */
public class SignInTest {
    @After
    public void tearDown() {
        // Runs after every test, a failed one too, so no phone is left running when the next test
        // starts one.
        Phone.stop();
    }

    @Test
    public void signInWithErrorsAndCaptcha() throws Exception {
        Phone.start("data.json");
        Phone.waitForView(TosView.class, 20000);
        Phone.command("Accept");
        Phone.command("Yes");
        LoginView login = Phone.waitForView(LoginView.class, 20000);

        Phone.command("Sign in");
        // A null expected text takes the first error shown, whatever it says.
        assertEquals(UiStrings.loginNoUsernameMessage(), waitForError(login, null));
        Phone.type(LoginView.getUsernameField(login), "ana@example.com");
        Phone.command("Sign in");
        assertEquals(UiStrings.loginNoPasswordMessage(), waitForError(login, null));
        Phone.type(LoginView.getPasswordField(login), "wrong");
        Phone.command("Sign in");
        String wrong = UiStrings.clientLoginErrorMessage("BadAuthentication");
        // With an expected text the wait passes over an older error still on the label, here the
        // missing-password one.
        assertEquals(wrong, waitForError(login, wrong));
        // A rejected password leaves no token kept.
        assertNull(AuthService.getAuth("orkut"));

        // After the error the focus may be off the username field; UP is pressed until it is back
        // there.
        moveFocusTo(LoginView.getUsernameField(login), Canvas.UP);
        Phone.type(LoginView.getUsernameField(login), "bruno@example.com");
        Phone.type(LoginView.getPasswordField(login), "secret");
        Phone.command("Sign in");
        // The CAPTCHA field appears only once the sign-in answer asks for it; this waits up to 200
        // × 50 ms = 10 s.
        for (int i = 0; i < 200 && LoginView.getCaptchaField(login) == null; i++) {
            Thread.sleep(50);
        }
        Phone.type(LoginView.getCaptchaField(login).getChild(), "orkut"); // the CAPTCHA field has the focus
        // The focus goes back up to the password field, which is typed again before signing in
        // with the answer.
        moveFocusTo(LoginView.getPasswordField(login), Canvas.UP);
        Phone.type(LoginView.getPasswordField(login), "secret");
        Phone.command("Sign in");

        Phone.waitForView(HomeView.class, 20000);
        assertEquals("stub-auth-1002", AuthService.getAuth("orkut"));
        assertEquals("bruno@example.com", AuthService.getEmail());
        // The profile arrives after Home shows, from its first Orkut batch; this waits up to 10 s.
        for (int i = 0; i < 200 && OrkutProfile.getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("Working late", OrkutProfile.getCurrent().getStatus());
        assertTrue(TimeSync.isSynced());

        // a field's box follows its flags: an e-mail box made plain text is made anew, without the e-mail constraint
        Display display = Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet());
        TextBoxScreen code = new TextBoxScreen(display, null, "Code", Actions.OK, Actions.CANCEL);
        code.setFlags(2); // e-mail
        code.show();
        code.setFlags(1); // any text
        code.show();
        // The new box may become current after show returns; this polls up to 5 s for a TextBox
        // with ANY constraints.
        for (int i = 0; i < 100 && !(display.getCurrent() instanceof TextBox
                && ((TextBox) display.getCurrent()).getConstraints() == TextField.ANY); i++) {
            Thread.sleep(50);
        }
        assertEquals(TextField.ANY, ((TextBox) display.getCurrent()).getConstraints());
    }

    /**
     * Returns the last text read, which may be null or another text after 10 s, so the caller's
     * assertEquals shows what was there.
     */
    private static String waitForError(LoginView login, String expected) throws Exception {
        Field field = LoginView.class.getDeclaredField("errorLabel");
        field.setAccessible(true);
        String text = null;
        for (int i = 0; i < 200; i++) {
            PaddedTextWidget label = (PaddedTextWidget) field.get(login);
            // The label is absent until the first error is shown.
            text = label == null ? null : label.getTextWidget().getText();
            if (text != null && (expected == null || expected.equals(text))) {
                break;
            }
            Thread.sleep(50);
        }
        return text;
    }

    /** Presses UP or DOWN (game action) until the field has the focus, as a user scrolls the form. */
    private static void moveFocusTo(LayoutElement field, int gameAction) throws Exception {
        Canvas canvas = (Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        // At most 30 presses, 200 ms apart, for the form to handle the key; if the field never
        // takes the focus, the loop ends without failing.
        for (int i = 0; i < 30 && !field.isRoot(); i++) {
            Phone.press(canvas.getKeyCode(gameAction));
            Thread.sleep(200);
        }
    }
}
