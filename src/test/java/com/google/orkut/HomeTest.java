package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.google.ewl.Container;
import com.google.ewl.TextWidget;
import com.google.orkut.logic.ActivityItem;
import com.google.orkut.ui.ActivitySource;
import com.google.orkut.ui.HomeWidget;
import com.google.orkut.ui.containers.ImageDecoratedContainer;
import com.google.orkut.ui.containers.TallTabWidget;
import com.google.orkut.ui.views.ActivityView;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.ProfileView;
import com.google.orkut.ui.views.StatusCompositionView;

import unnamed.ActivityListModel;
import unnamed.Page;
import unnamed.CachedModel;
import unnamed.CollectionType;
import unnamed.JsonObject;
import unnamed.JsonRpcResponse;
import unnamed.JsonUtil;
import unnamed.LayoutElement;
import unnamed.OrkutRequest;
import unnamed.ScopedKey;
import unnamed.TabItem;
import unnamed.UserId;
import unnamed.WidgetFactory;

/** Jobs 3 and 4: the Home tab (own header, friends' updates, refresh) and setting the status. */
public class HomeTest {
    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void homeShowsProfileAndFriendsUpdatesAndSetsStatus() throws Exception {
        Phone.start("data.json");
        HomeWidget home = Phone.signIn("ana@example.com", "secret").getHomeWidget();
        // The header counts only while it is the home's first child, an ImageDecoratedContainer,
        // and its texts must equal these exactly and in this order.
        waitFor(home, "Ana", "\"Back from the beach!\"");
        // Compared with list equality, so both the order of the updates and their number matter.
        List<String> friends = Arrays.asList("Bruno Lima STATUS_MSG Working late", "Bruno Lima PHOTO 2 Praia",
                "Diego Rocha STATUS_MSG Futebol hoje?", "Carla Dias ALBUM_SHARE Festa");
        waitForUpdates(home, friends);

        // FIRE on the header opens the status composition, which opens the phone's TextBox at once
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Taken while the home canvas is current and reused after the TextBox has come and gone.
        int fire = ((Canvas) display.getCurrent()).getKeyCode(Canvas.FIRE);
        editStatus(home, display);
        Phone.waitForView(StatusCompositionView.class, 5000);
        compose(display, "Dancing tonight");
        waitFor(home, "Ana", "\"Dancing tonight\"");
        assertTrue(Phone.rpc("1001", "people.get", "{\"userId\":\"@me\",\"groupId\":\"@self\"}")
                .contains("\"status\":\"Dancing tonight\""));
        // The alert must be dismissed first, or "Refresh" is not among the current screen's
        // commands and Phone.command fails after five seconds.
        Phone.command("OK"); // the "Status updated." alert

        // a friend's new status reaches the home on Refresh
        Phone.rpc("1002", "people.update", "{\"userId\":\"@me\",\"groupId\":\"@self\",\"person\":{\"status\":\"Na praia\"}}");
        Phone.command("Refresh");
        List<String> refreshed = new ArrayList<>(friends);
        // The newest update is listed above all older ones.
        refreshed.add(0, "Bruno Lima STATUS_MSG Na praia");
        waitForUpdates(home, refreshed);
        waitFor(home, "Ana", "\"Dancing tonight\"");

        // open that update, then its author's profile
        for (int i = 0; i < 10 && !(home.getRootWidget() instanceof ActivitySource); i++) {
            Phone.press(((Canvas) display.getCurrent()).getKeyCode(Canvas.DOWN));
            Thread.sleep(300);
        }
        assertEquals("Na praia", ((ActivitySource) home.getRootWidget()).getActivity().getBody());
        Phone.press(fire);
        Phone.waitForView(ActivityView.class, 5000);
        Phone.command("Menu");
        // Select takes whatever item has the focus, which is the first one when the menu opens.
        Phone.command("Select"); // the menu's first item: View profile
        Phone.waitForView(ProfileView.class, 5000);
        Phone.command("Back");
        Phone.waitForView(ActivityView.class, 5000);
        Phone.command("Back");
        Phone.waitForView(HomeView.class, 5000);

        // an empty status is sent as is; the header then says so
        editStatus(home, display);
        Phone.waitForView(StatusCompositionView.class, 5000);
        compose(display, "");
        waitFor(home, "Ana", "(no status)");
        // The server keeps the empty string as the status rather than dropping the field.
        assertTrue(Phone.rpc("1001", "people.get", "{\"userId\":\"@me\",\"groupId\":\"@self\"}").contains("\"status\":\"\""));

        // the tall tab bar: a caption while the first tab (its title is the logo bar) shows; a tab with no content
        // has no title, so the tabs sit at the top
        TallTabWidget tabs = new TallTabWidget(new TabItem[] {
            new TabItem("Home", "/home-tab.png", "/home-tab-highlighted.png", WidgetFactory.createLabel("home")),
            new TabItem("None", "/friends-tab.png", "/friends-tab-highlighted.png", null) }, null);
        tabs.setCaption("Home (1)");
        tabs.selectTab(1);
        tabs.layout(240, 300);
        // With the content-less tab selected there is no title above the tabs, so the first child
        // starts at y 0.
        assertEquals(0, tabs.getChild(0).getY());
        // No assertion: a bar whose only tab has no content must simply lay out without throwing.
        new TallTabWidget(new TabItem[] {
            new TabItem("None", "/friends-tab.png", "/friends-tab-highlighted.png", null) }, null).layout(240, 300);
    }

    /** Moves the focus up to the home's header and presses FIRE there (which opens the status composition). */
    private static void editStatus(HomeWidget home, DisplayAccess display) throws InterruptedException {
        // Gives up after ten UP presses; FIRE is then pressed wherever the focus is.
        for (int i = 0; i < 10 && !(home.getRootWidget() instanceof ImageDecoratedContainer); i++) {
            Phone.press(((Canvas) display.getCurrent()).getKeyCode(Canvas.UP));
            Thread.sleep(300);
        }
        Phone.press(((Canvas) display.getCurrent()).getKeyCode(Canvas.FIRE));
    }

    /** Types the text into the phone's TextBox that a composition view opens, and chooses OK. */
    private static void compose(DisplayAccess display, String text) throws InterruptedException {
        // Waits up to 100 × 50 ms = 5 s for the TextBox to replace the canvas.
        for (int i = 0; i < 100 && !(display.getCurrent() instanceof TextBox); i++) {
            Thread.sleep(50);
        }
        ((TextBox) display.getCurrent()).setString(text);
        Thread.sleep(1100); // the app's TextBox ignores commands in the first second after it opens
        Phone.command("OK");
    }

    @Test
    public void friendsActivitiesAreParsedPhotosOfOneAlbumMergedAndEmptySharesDropped() throws Exception {
        OrkutRequest request = OrkutRequest.getActivities(false, new Page(0, 5));
        // The parsed reply is attached to the request, where buildItemsFor reads it back.
        new JsonRpcResponse(JsonUtil.parseObject("{\"id\":\"1\",\"data\":{\"totalResults\":9,\"list\":["
                + activity("a1", "1002", "STATUS_MSG", "Tom &amp; Jerry", "", "")
                + "," + activity("a2", "1002", "PHOTO", "", "al1", "http://x/p1.png")
                + "," + activity("a3", "1004", "PHOTO", "", "al1", "http://x/p3.png")
                + "," + activity("a4", "1002", "PHOTO", "", "al1", "http://x/p2.png")
                + "," + activity("a5", "1003", "ALBUM_SHARE", "Festa", "al3", "")
                + "," + activity("a6", "1003", "ALBUM_SHARE", "Praia", "al4", "http://x/p4.png")
                + "," + activity("a7", "1003", "PROFILE_UPDATE", "", "", "") + "]}}"), request);
        ActivityListModel model = ActivityListModel.forType("@friends");
        ActivityItem[] items = ActivityListModel.buildItemsFor(model, request.getResponse());

        // Seven records give four items: a2 and a4 share user and album and merge, a3 stays apart
        // as another user's photo, a5 is an album share with no photo and is dropped, and the
        // profile update a7 is dropped.
        assertEquals(4, items.length);
        // The body's HTML entity is decoded.
        assertEquals("Tom & Jerry", items[0].getBody());
        assertEquals(new UserId("1002"), items[0].getUserId());
        // The posted time is kept exactly as the reply gives it.
        assertEquals(1289009000L, items[0].getPostedTime());
        // Merged photos keep their order in the reply, even with a3 lying between them.
        assertEquals(Arrays.asList("http://x/p1.png", "http://x/p2.png"), Arrays.asList(items[1].getPhotoUrls()));
        assertEquals("Album al1", items[1].getAlbumTitle());
        assertEquals(Arrays.asList("http://x/p3.png"), Arrays.asList(items[2].getPhotoUrls()));
        assertEquals("ALBUM_SHARE", items[3].getActivityType());
        assertEquals("Praia", items[3].getBody());
        // The count is the reply's totalResults (9), not the seven records sent or the four items
        // built.
        assertEquals(9, model.getCount());
    }

    @Test
    public void cachedModelExpiresAfterItsMinutesUnlessTouched() {
        JsonObject record = JsonUtil.parseObject("{\"id\":\"a1\",\"body\":\"hi\"}");
        CachedModel fresh = CachedModel.create(record);
        assertFalse(fresh.isExpired(60));
        // A lifetime of zero minutes counts as expired at once.
        assertTrue(fresh.isExpired(0));

        // toString gives JSON that fromJson reads back, including the "_LastRefreshTime" field.
        JsonObject stored = JsonUtil.parseObject(fresh.toString());
        // Sixty-one minutes ago: past a 60-minute lifetime, still within 62.
        JsonUtil.putLong(stored, "_LastRefreshTime", System.currentTimeMillis() - 61 * 60 * 1000L);
        CachedModel old = CachedModel.fromJson(stored);
        assertTrue(old.isExpired(60));
        assertFalse(old.isExpired(62));
        assertEquals("hi", old.getModelData().optString("body"));

        // an activity never expires; a model with a time to live of 60 minutes does
        ScopedKey key = new ScopedKey(CollectionType.ACTIVITY_ITEMS, "a1", UserId.ME);
        // Built from the bytes of a 61-minute-old record and still valid.
        assertTrue(new ActivityItem(old.toString().getBytes(), key).isValid());
        // touch sets the refresh time to now, so the 60-minute lifetime starts again.
        old.touch();
        assertFalse(old.isExpired(60));
    }

    /**
     * Values are pasted in unescaped, so they must not hold quotes or backslashes; albumTitle is
     * always "Album " followed by the album id.
     */
    private static String activity(String id, String user, String type, String body, String album, String photo) {
        return "{\"id\":\"" + id + "\",\"userId\":\"" + user + "\",\"postedTime\":1289009000,\"title\":\"\",\"body\":\""
                + body + "\",\"templateParams\":{\"activityType\":\"" + type + "\",\"albumId\":\"" + album
                + "\",\"albumTitle\":\"Album " + album + "\",\"photoUrl\":\"" + photo + "\"}}";
    }

    /** The updates the home shows, as "author type [photo count album] body". */
    private static List<String> updates(HomeWidget home) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < home.getChildCount(); i++) {
            LayoutElement child = home.getChild(i);
            if (child instanceof ActivitySource) {
                ActivityItem item = ((ActivitySource) child).getActivity();
                String type = item.getActivityType();
                // Photo updates show their photo count and album title in place of the body.
                out.add(item.contact.getDisplayName() + " " + type + " " + ("PHOTO".equals(type)
                        ? item.getPhotoUrls().length + " " + item.getAlbumTitle() : item.getBody()));
            }
        }
        return out;
    }

    private static void waitForUpdates(HomeWidget home, List<String> expected) throws InterruptedException {
        // Polls for up to 300 × 50 ms = 15 s; the final assertion then reports the difference.
        for (int i = 0; i < 300 && !updates(home).equals(expected); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, updates(home));
    }

    /** Waits until the home's header (its first child) shows the texts. */
    private static void waitFor(HomeWidget home, String... texts) throws InterruptedException {
        // Stays empty whenever the header is missing, so the last assertion shows an empty list.
        List<String> shown = null;
        for (int i = 0; i < 300; i++) {
            shown = new ArrayList<>();
            if (home.getChildCount() > 0 && home.getChild(0) instanceof ImageDecoratedContainer) {
                texts(home.getChild(0), shown);
            }
            if (shown.equals(Arrays.asList(texts))) {
                return;
            }
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList(texts), shown);
    }

    /**
     * Collects TextWidget texts depth first in child order; other leaves add nothing.
     */
    private static void texts(LayoutElement e, List<String> out) {
        if (e instanceof TextWidget) {
            out.add(((TextWidget) e).getText());
        } else if (e instanceof Container) {
            for (int i = 0; i < ((Container) e).getChildCount(); i++) {
                texts(((Container) e).getChild(i), out);
            }
        }
    }
}
