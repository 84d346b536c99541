package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import com.google.orkut.logic.OrkutProfile;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.LoadingView;
import com.google.orkut.ui.views.TosView;

import unnamed.AppConfig;
import unnamed.StateManager;
import unnamed.PreferenceKeys;
import unnamed.UiThread;

/**
 * Job 1: the MIDlet starts in the phone, shows the loading screen, then the Terms of Service on a first run (Back on
 * them accepts nothing); a later start with the token and a fresh cached profile in the record store shows Home at once.
 */
public class StartTest {
    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void firstRunShowsTermsAfterLoadingAndARestartShowsTheCachedHome() throws Exception {
        Phone.start("data.json");
        Phone.waitForView(LoadingView.class, 20000);
        TosView terms = Phone.waitForView(TosView.class, 20000);
        Phone.menu("Back");
        // Waits up to 10 s for Back to leave this Terms view, so the next wait cannot return it
        // before Back is handled.
        for (int i = 0; i < 200 && AppConfig.mainController.currentScreen() == terms; i++) {
            Thread.sleep(50);
        }
        Phone.waitForView(TosView.class, 20000); // Back is no consent: the Terms again, nothing recorded
        // Null means the Terms were never accepted.
        assertNull(AppConfig.getCache().readString(PreferenceKeys.TOS_ACCEPTED));
        HomeView first = Phone.signIn("ana@example.com", "secret"); // Terms of Service first, then sign-in
        assertEquals("1", AppConfig.getCache().readString(PreferenceKeys.TOS_ACCEPTED));

        // A new start: the app's statics are new, the record store keeps the token and the profile.
        UiThread.enqueue(new Runnable() {
            public void run() {
                try {
                    // Clearing these statics makes the restart build a new HomeView and take the
                    // profile from the record store, not from memory; it runs on the UI thread so
                    // no UI event sees them half-cleared.
                    clear(HomeView.class.getDeclaredField("instance"));
                    clear(OrkutProfile.class.getDeclaredField("current"));
                } catch (NoSuchFieldException e) {
                    throw new IllegalStateException(e);
                }
                StateManager.restart();
            }
        });
        HomeView home = first;
        // waitForView can still return the old Home; this polls until another instance is current.
        for (int i = 0; i < 200 && home == first; i++) {
            Thread.sleep(50);
            home = Phone.waitForView(HomeView.class, 20000);
        }
        assertNotSame(first, home);
        assertEquals("Ana Souza", OrkutProfile.getCurrent().getContact().getDisplayName());
    }

    /**
     * Sets a static field, private ones too, to null; the checked exception is wrapped because
     * Runnable.run cannot throw it.
     */
    private static void clear(Field field) {
        try {
            field.setAccessible(true);
            field.set(null, null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
