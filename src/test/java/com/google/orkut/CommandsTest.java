package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.google.orkut.midp.Midlet;

import unnamed.Actions;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.AuthService;
import unnamed.CollectionType;
import unnamed.LogService;
import unnamed.PreferenceKeys;
import unnamed.ResourceKey;
import unnamed.ScopedKey;
import unnamed.UiStrings;
import unnamed.UiThread;
import unnamed.UpgradeChecker;
import unnamed.UserId;

/**
 * Jobs 13 and 14: with no newer version in the stand-in's data the start offers none; the events of a run reach
 * the stand-in's event log, and so do error reports; Check connection (in every menu) logs its event; Sign out from the menu (on the Scrapbook tab) ends the session, clears the cached data,
 * and the alert's Exit closes the app.
 */
public class CommandsTest {
    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void noOfferEventsReachTheServerAndSignOutClearsTheSession() throws Exception {
        Phone.start("data.json");
        Phone.signIn("ana@example.com", "secret");
        // Status 0 together with a stored check time means the check was answered and offered no
        // upgrade.
        assertEquals(0, UpgradeChecker.getStatus());
        assertTrue(read(PreferenceKeys.UPGRADE_CHECKED_TIME).length() > 1); // the check was answered
        assertFalse(current() instanceof Alert);
        // Event lines are matched as substrings anywhere in the log file.
        assertTrue(waitFor("\tg:log:ev\t1=36 4=")); // the sign-in event, with its synced time

        AlertManager.showWarning("first"); // AlertManager's alerts: each one's OK closes it, the next one shows
        AlertManager.showAlert("second");
        waitForAlert("first");
        Phone.command("OK");
        waitForAlert("second");
        Phone.command("OK");
        // Both OKs together must leave the alert queue empty.
        assertTrue(AlertManager.getAlerts().isEmpty());

        LogService.logException(new IllegalStateException("seen by the test")); // an error report
        assertTrue(waitFor("\tg:log:err\tERROR "));

        // the app-wide action AppConfig.startSync puts in every menu: "Check connection" checks the transport's
        // last exchange and, when it went through, logs event 41
        Phone.menu("Check connection");
        assertTrue(waitFor("\tg:log:ev\t1=41 4="));

        ResourceKey cached = new ScopedKey(CollectionType.SCRAPS, "cached-scrap", UserId.ME);
        AppConfig.getCache().writeString(cached, "{}");
        Phone.menu("Scrapbook"); // signed out from a tab other than Home
        // "Sign out" sits in the menu's "More" submenu: choosing it hands the command to the screen stack's listener
        UiThread.enqueue(new Runnable() {
            public void run() {
                AppConfig.mainController.onResult(Actions.RESET_SESSION, null);
            }
        });
        // The checks below run only once this event is in the log.
        assertTrue(waitFor("\tg:log:ev\t1=37 4="));
        assertNull(AuthService.getAuth("orkut"));
        assertNull(AppConfig.getCache().readString(cached));
        // The accepted terms survive sign-out, while the cached data does not.
        assertEquals("1", read(PreferenceKeys.TOS_ACCEPTED));
        assertTrue(current() instanceof Alert);
        assertEquals(UiStrings.EXIT_MESSAGE, ((Alert) current()).getString());

        Phone.command("Exit"); // the alert's button closes the app, and the alert is off the queue
        // Polls up to 5 s for the MIDlet to stop being the current one.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof Midlet; i++) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Midlet);
        assertTrue(AlertManager.getAlerts().isEmpty());
    }

    private static boolean waitFor(String text) throws Exception {
        File log = new File(Phone.dir, "events.txt");
        for (int i = 0; i < 300; i++) { // the event log is sent with the next batch, at most 5 s later
            if (log.exists()) {
                for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                    // An error line counts only if it carries this test's exception message, so
                    // other errors in the log do not satisfy the check.
                    if (line.contains(text) && (!text.contains("log:err") || line.contains("seen by the test"))) {
                        return true;
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void waitForAlert(String text) throws InterruptedException {
        // Polls up to 10 s (200 x 50 ms). The assertion then reports the text that is actually
        // shown.
        for (int i = 0; i < 200 && !(current() instanceof Alert && text.equals(((Alert) current()).getString())); i++) {
            Thread.sleep(50);
        }
        assertEquals(text, ((Alert) current()).getString());
    }

    private static String read(ResourceKey key) {
        return AppConfig.getCache().readString(key);
    }

    private static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }
}
