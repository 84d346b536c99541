package com.google.orkut;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.google.orkut.ui.views.LoadingView;
import com.google.orkut.ui.views.TosView;

import unnamed.AppConfig;
import unnamed.PreferenceKeys;

/** Job 1: the MIDlet starts in the phone, shows the loading screen, then the Terms of Service on a first run. */
public class StartTest {
    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void firstRunShowsTermsAfterLoadingAndAcceptKeepsThem() throws Exception {
        Phone.start("data.json");
        Phone.waitForView(LoadingView.class, 20000);
        Phone.waitForView(TosView.class, 20000);

        Phone.command("Accept");

        for (int i = 0; i < 100 && AppConfig.mainController.currentScreen() instanceof TosView; i++) {
            Thread.sleep(50);
        }
        assertEquals("1", AppConfig.getCache().readString(PreferenceKeys.TOS_ACCEPTED));
    }
}
