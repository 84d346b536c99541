package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.ewl.Container;
import com.google.ewl.TextWidget;
import com.google.orkut.ui.Buttons;
import com.google.orkut.ui.ContactListWidget;
import com.google.orkut.ui.ProfileWidget;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.ProfileView;
import com.google.orkut.ui.views.ContactPopup;

import unnamed.ErrorHandler;
import unnamed.LayoutElement;
import unnamed.UserId;

/**
 * Job 7 and the declined phone book: with phone-book access declined no numbers are merged into the friends;
 * the Profile tab and a friend's profile show the details and the counts of scraps, photos and friends, and
 * report abuse opens the abuse page of that profile.
 */
public class ProfileTest {
    /**
     * One phone and one sign-in are shared by every test in the class: started once in signIn and
     * stopped in tearDown.
     */
    static HomeView home;

    @BeforeClass
    public static void signIn() throws Exception {
        // Set before start so the app finds the phone-book API at launch. The third sign-in
        // argument declines access to it.
        System.setProperty("microedition.pim.version", "1.0");
        Phone.start("data.json");
        home = Phone.signIn("ana@example.com", "secret", "No");
        // Records platform requests so the Report abuse URL can be checked below.
        FriendsTest.recordPlatformRequests();
    }

    @AfterClass
    public static void tearDown() {
        Phone.stop();
    }

    /**
     * Collects non-empty texts depth first, in child order, so the list follows the screen's
     * order.
     */
    static List<String> texts(LayoutElement e, List<String> out) {
        if (e instanceof TextWidget && ((TextWidget) e).getText().length() > 0) {
            out.add(((TextWidget) e).getText());
        }
        for (int i = 0; e instanceof Container && i < ((Container) e).getChildCount(); i++) {
            texts(((Container) e).getChild(i), out);
        }
        return out;
    }

    /** Waits until the profile shows the given texts, in this order, and returns all its texts. */
    static List<String> shows(ProfileWidget profile, String... expected) throws InterruptedException {
        List<String> shown = texts(profile, new ArrayList<String>());
        // Waits about 10 seconds. containsAll checks presence only, so callers check order with
        // subList.
        for (int i = 0; i < 200 && !shown.containsAll(Arrays.asList(expected)); i++) {
            Thread.sleep(50);
            shown = texts(profile, new ArrayList<String>());
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(expected)));
        return shown;
    }

    @Test
    public void profilesShowDetailsAndCountsAndNoPhoneBookIsMergedWhenDeclined() throws Exception {
        home.selectProfileTab();
        ProfileWidget own = Phone.find(home, ProfileWidget.class);
        // name, city, then the counts of scraps (12), photos (3) and friends (3), then the details
        List<String> shown = shows(own, "Ana Souza", "Sao Paulo", "12", "3", "Photographer from Sao Paulo.",
                "1985-03-14", "ana@example.com", "photography, travel");
        // Photos and friends are both 3, so "3" appears twice in order though it is passed once
        // above.
        assertEquals(Arrays.asList("Ana Souza", "Sao Paulo", "12", "3", "3"), shown.subList(0, 5));
        assertTrue(own.getChild(0).getHeight() < 100); // the top row is laid out at its height

        ContactListWidget list = FriendsTest.friends(home, 3);
        Thread.sleep(500);
        assertEquals(Arrays.asList("Bruno Lima", "Carla Dias", "Diego Rocha"), FriendsTest.rows(list));
        assertNull(FriendsTest.row(list, "Carla Dias").getPreferredPhone()); // her number is only in the phone book
        assertEquals("+5521988880002", FriendsTest.row(list, "Bruno Lima").getPreferredPhone().getName());

        FriendsTest.press(Canvas.DOWN);
        FriendsTest.press(Canvas.DOWN); // Diego
        FriendsTest.press(Canvas.FIRE);
        Phone.waitForView(ContactPopup.class, 5000);
        FriendsTest.press(Canvas.DOWN); // no phone: write a scrap, profile
        assertTrue(FriendsTest.focused() instanceof Buttons.ProfileButton);
        FriendsTest.press(Canvas.FIRE);
        ProfileView view = Phone.waitForView(ProfileView.class, 5000);
        ProfileWidget diego = Phone.find(view, ProfileWidget.class);
        shown = shows(diego, "Diego Rocha", "Brazil", "0", "1");
        // Here that is 0 scraps, 0 photos and 1 friend.
        assertEquals(Arrays.asList("Diego Rocha", "Brazil", "0", "0", "1"), shown.subList(0, 5));

        Phone.menu("Report abuse");
        for (int i = 0; i < 100 && FriendsTest.platformRequests.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Exactly one request was made: the abuse page for user 1004.
        assertEquals(Arrays.asList("http://m.orkut.com/FlagProfile?guid=1004&abuse=1"), FriendsTest.platformRequests);

        // a profile with its view's error handler (as ProfileView makes it) can be selected as a tab: no exception
        ProfileWidget withHandler = new ProfileWidget(UserId.ME, new ErrorHandler(message -> { }));
        withHandler.onTabSelected(withHandler);
    }
}
