package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.google.orkut.ui.views.LoginView;
import com.google.orkut.ui.views.TosView;

import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.CollectionType;
import unnamed.StateManager;
import unnamed.PreferenceKeys;
import unnamed.UpgradeResponse;
import unnamed.ResourceKey;
import unnamed.ResultCallback;
import unnamed.ScopedKey;
import unnamed.UiStrings;
import unnamed.UiThread;
import unnamed.UpgradeChecker;
import unnamed.UserId;

/**
 * Job 12: the upgrade check at start. The stand-in's data (data-upgrade.json) offers a newer version: the start shows
 * the offer (Upgrade / Later), Later closes it, and the next starts remind as UpgradeChecker counts. Plus the rules:
 * when a check is due, an answer without a newer version, and the cache's version rule (AppConfig.checkCachedVersion).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one phone for the class: the start's offer comes first
public class UpgradeTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @BeforeClass
    public static void startWithNewerVersionOffered() throws Exception {
        Phone.start("data-upgrade.json", "ModifyPhonebookAccess: enable");
        Phone.waitForView(TosView.class, 20000);
        Phone.command("Accept");
        // Tests a_ to d_ share this phone and the record store, and depend on name order: a_
        // expects the offer this start shows.
        waitForAlert(UiStrings.NEW_VERSION_AVAILABLE);
    }

    @AfterClass
    public static void tearDown() {
        Phone.stop();
    }

    @Test
    public void a_offerAtStartLaterClosesItAndTheNextStartsRemindThreeTimesInAll() throws Exception {
        // UPGRADE_NOTIFICATIONS counts the offers shown: the start's offer is the first.
        assertEquals("1", notifications());
        later();
        assertTrue(AlertManager.getAlerts().isEmpty());
        Phone.waitForView(LoginView.class, 20000);

        restart();
        waitForAlert(UiStrings.NEW_VERSION_AVAILABLE);
        assertEquals("2", notifications());
        later();
        restart();
        waitForAlert(UiStrings.NEW_VERSION_AVAILABLE);
        assertEquals("3", notifications());
        later();

        restart();
        Phone.waitForView(LoginView.class, 20000);
        // A second for a late alert to show before asserting none did; the count stays at 3.
        Thread.sleep(1000);
        assertFalse(current() instanceof Alert);
        assertEquals("3", notifications());
    }

    @Test
    public void b_aCheckIsDueAfterSevenDaysOrAVersionChangeAndAsksTheServerAgain() throws Exception {
        // A day ago is under the seven days, so no check is due.
        String checked = String.valueOf(System.currentTimeMillis() - DAY);
        write(PreferenceKeys.UPGRADE_CHECKED_TIME, checked);
        write(PreferenceKeys.UPGRADE_NOTIFICATIONS, "3");
        // With the count at 3 no reminder is left; the stored time is kept, as no server was
        // asked.
        assertNull(check(1000)); // not due, and no reminder left
        assertEquals(checked, read(PreferenceKeys.UPGRADE_CHECKED_TIME));

        // 8 days back makes a check due.
        write(PreferenceKeys.UPGRADE_CHECKED_TIME, String.valueOf(System.currentTimeMillis() - 8 * DAY));
        // The stored id 1 differs from the offered version 2, so the count starts again at 1.
        write(PreferenceKeys.UPGRADE_ID, "1"); // the three reminders were of version 1
        String offered = check(10000); // due: the server offers version 2, a newer one, so the reminders start again
        assertTrue(offered, offered.endsWith("/download/orkut.jad"));
        assertEquals("1", notifications());
        assertFalse(checked.equals(read(PreferenceKeys.UPGRADE_CHECKED_TIME)));

        // A changed app version makes a check due though the time was just written.
        write(PreferenceKeys.UPGRADE_CHECKED_VER, "0.9");
        write(PreferenceKeys.UPGRADE_NOTIFICATIONS, "3");
        assertNull(check(3000)); // due again: the same version 2, already reminded of three times
        assertEquals(AppConfig.getVersion(), read(PreferenceKeys.UPGRADE_CHECKED_VER));
    }

    @Test
    public void c_anAnswerWithoutANewerVersionOffersNothingAndForgetsTheLink() throws Exception {
        UpgradeResponse none = new UpgradeResponse();
        none.load(new ByteArrayInputStream(new byte[] {0x08, 0x00}));
        UpgradeChecker.onResponse(none);
        // With the count at 0 a reminder would be allowed, so the null shows nothing is offered,
        // not that reminders ran out.
        write(PreferenceKeys.UPGRADE_NOTIFICATIONS, "0");
        assertNull(check(1000)); // not due now, and nothing to remind of
        assertEquals(0, UpgradeChecker.getStatus());
        assertNull(UpgradeChecker.getUpgradeUrl());
    }

    @Test
    public void d_aNewAppVersionClearsTheCachedDataButKeepsTheSettings() throws Exception {
        // A cached scrap entry; the same app version keeps it, an older one clears it.
        ResourceKey scraps = new ScopedKey(CollectionType.SCRAPS, "cached-scrap", UserId.ME);
        AppConfig.getCache().writeString(scraps, "{\"body\":\"hi\"}");
        write(PreferenceKeys.UPGRADE_CHECKED_VER, AppConfig.getVersion());
        AppConfig.checkCachedVersion();
        assertEquals("{\"body\":\"hi\"}", AppConfig.getCache().readString(scraps));

        write(PreferenceKeys.UPGRADE_CHECKED_VER, "0.9");
        AppConfig.checkCachedVersion();
        assertNull(AppConfig.getCache().readString(scraps));
        // The Terms acceptance from the class's start survives the clearing.
        assertEquals("1", read(PreferenceKeys.TOS_ACCEPTED));
        assertEquals(AppConfig.getVersion(), read(PreferenceKeys.UPGRADE_CHECKED_VER));
        assertEquals("0", read(PreferenceKeys.UPGRADE_CHECKED_TIME)); // the next start checks for an upgrade
    }

    /** Runs UpgradeChecker.check as the start does; returns what it offers within the time, or null. */
    private static String check(long millis) throws InterruptedException {
        final String[] offered = {null};
        // The callback may run on another thread; the one-element array carries its result out.
        UpgradeChecker.check(AppConfig.createSkuIdentifier(), new ResultCallback() {
            public void onResult(Object result, Exception error) {
                offered[0] = (String) result;
            }
        });
        // Ends at the first result or after millis, so null means nothing was offered in that
        // time.
        for (long end = System.currentTimeMillis() + millis; offered[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        return offered[0];
    }

    /** A later start: what the loading view runs once shown (StateManager.startLoading), on the UI thread. */
    private static void restart() {
        UiThread.enqueue(new Runnable() {
            public void run() {
                StateManager.startLoading();
            }
        });
    }

    private static void later() throws InterruptedException {
        Phone.command("Later");
        // Waits up to 5 s for the alert to close.
        for (int i = 0; i < 100 && current() instanceof Alert; i++) {
            Thread.sleep(50);
        }
        assertFalse(current() instanceof Alert);
    }

    private static String notifications() {
        return read(PreferenceKeys.UPGRADE_NOTIFICATIONS);
    }

    private static String read(ResourceKey key) {
        return AppConfig.getCache().readString(key);
    }

    private static void write(ResourceKey key, String value) {
        AppConfig.getCache().writeString(key, value);
    }

    private static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    private static void waitForAlert(String text) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Displayable d = current();
            // Only an alert with this text counts, so another alert is not taken for the offer.
            if (d instanceof Alert && text.equals(((Alert) d).getString())) {
                return;
            }
            Thread.sleep(50);
        }
        // After 400 × 50 ms = 20 s the failure message lists the screen, the count and the alerts
        // to show why.
        throw new AssertionError("no alert \"" + text + "\", showing " + current() + " " + AppConfig.mainController.currentScreen() + " n=" + notifications() + " alerts=" + AlertManager.getAlerts());
    }
}
