package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.google.ewl.Container;
import com.google.ewl.TextWidget;
import com.google.orkut.logic.Scrap;
import com.google.orkut.ui.StatusMessageListener;
import com.google.orkut.ui.ScrapbookWidget;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.ScrapCompositionView;
import com.google.orkut.ui.views.ScrapView;

import unnamed.Actions;
import unnamed.AlertEntry;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.Log;
import unnamed.LogCallback;
import unnamed.ScrapFetcher;
import unnamed.UiStrings;
import unnamed.UserId;

/** Job 5: the Scrapbook tab (list with pages, read, reply, delete) and writing a scrap. */
public class ScrapbookTest {
    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void scrapbookListsNewestFirstPagesOpensRepliesAndDeletes() throws Exception {
        Phone.start("data.json");
        Container home = Phone.signIn("ana@example.com", "secret");
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Canvas canvas = (Canvas) display.getCurrent();
        Phone.press(canvas.getKeyCode(Canvas.RIGHT)); // Home -> Scraps tab
        ScrapbookWidget book = null;
        for (int i = 0; i < 100 && (book = Phone.find(home, ScrapbookWidget.class)) == null; i++) {
            Thread.sleep(50);
        }
        // The first page holds 10 of the 12 scraps, newest first: Scrap 12 down to Scrap 3.
        waitForEntries(book, 10);
        assertEquals("Scrap 12 from Diego: oi Ana!", bodies(book).get(0));
        assertEquals("Scrap 3 from Diego: oi Ana!", bodies(book).get(9));
        assertEquals(12, book.getTotalCount());

        // DOWN past the last entry loads the next page (anchored on the last scrap)
        for (int i = 0; i < 80 && entries(book) < 12; i++) {
            Phone.press(canvas.getKeyCode(Canvas.DOWN));
            Thread.sleep(100);
        }
        waitForEntries(book, 12);
        // The second page brings the last two, with the oldest at the bottom.
        assertEquals("Scrap 1 from Bruno: oi Ana!", bodies(book).get(11));

        // "Options" (the left soft key, as FIRE) opens the focused scrap with its menu; LEFT shows the newer one
        Scrap focused = ((ScrapbookWidget.Entry) book.getRootWidget()).getScrap();
        // The list is newest first, so LEFT should show the entry at index - 1. This needs index
        // above 0.
        int index = book.getScraps().indexOf(focused);
        Phone.command("Options");
        ScrapView view = Phone.waitForView(ScrapView.class, 5000);
        assertTrue(texts(view).contains(focused.getBody()));
        Phone.press(canvas.getKeyCode(Canvas.LEFT));
        Scrap newer = (Scrap) book.getScraps().elementAt(index - 1);
        for (int i = 0; i < 40 && !texts(view).contains(newer.getBody()); i++) {
            Thread.sleep(50);
        }
        assertTrue(texts(view).contains(newer.getBody()));

        // FIRE replies: the scrap lands in the sender's scrapbook at the stand-in
        Phone.press(canvas.getKeyCode(Canvas.FIRE));
        Phone.waitForView(ScrapCompositionView.class, 5000);
        for (int i = 0; i < 100 && !(display.getCurrent() instanceof TextBox); i++) {
            Thread.sleep(50);
        }
        ((TextBox) display.getCurrent()).setString("Valeu!");
        Thread.sleep(1100);
        Phone.command("OK");
        String sender = newer.getFromUserId().toString();
        String theirs = "";
        // Polls the sender's newest scrap until the reply arrives. The id 1001 shows it came from
        // the signed-in user.
        for (int i = 0; i < 100 && !theirs.contains("\"body\":\"Valeu!\""); i++) {
            Thread.sleep(50);
            theirs = Phone.rpc("1001", "messages.get", "{\"userId\":\"" + sender + "\",\"pageType\":\"first\",\"count\":1}");
        }
        assertTrue(theirs, theirs.contains("\"body\":\"Valeu!\"") && theirs.contains("\"id\":\"1001\""));
        Phone.command("OK"); // "Scrap sent."
        Phone.command("Back");
        Phone.waitForView(HomeView.class, 5000);

        // Delete removes the focused scrap at the stand-in and from the list
        Scrap doomed = ((ScrapbookWidget.Entry) book.getRootWidget()).getScrap();
        Phone.menu("Delete");
        // Waits for both results: the entry gone and the count down from 12 to 11.
        for (int i = 0; i < 100 && (bodies(book).contains(doomed.getBody()) || book.getTotalCount() != 11); i++) {
            Thread.sleep(50);
        }
        assertFalse(bodies(book).contains(doomed.getBody()));
        assertEquals(11, book.getTotalCount());
        String mine = Phone.rpc("1001", "messages.get", "{\"userId\":\"@me\",\"pageType\":\"first\",\"count\":20}");
        // The server agrees: 11 scraps remain and the deleted body is gone.
        assertTrue(mine, mine.contains("\"totalResults\":11") && !mine.contains(doomed.getBody()));

        // a failed send is reported through the error path; an empty scrap is not sent
        final List<String> progress = new ArrayList<>();
        ErrorHandler handler = new ErrorHandler(new StatusMessageListener() {
            public void onResult(String message) {
                progress.add(String.valueOf(message));
            }
        });

        // A body of only spaces is not sent and reports nothing.
        ScrapCompositionView.submitScrap("   ", "", new UserId("1002"), null, handler);
        assertTrue(progress.isEmpty());

        // A send to an unknown user fails. The listener gets two messages, the second null,
        // recorded as "null" by String.valueOf.
        ScrapCompositionView.submitScrap("Oi?", "", new UserId("9999"), null, handler); // no such user
        for (int i = 0; i < 200 && progress.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("null", progress.get(1));
        // After the failure the handler is no longer busy, and the generic error alert is queued.
        assertFalse(handler.isBusy());
        AlertEntry alert = (AlertEntry) AlertManager.getAlerts().lastElement();
        assertEquals(UiStrings.genericError, alert.message);

        // a scrapbook showing only its label (no one the stand-in knows): FIRE opens nothing; a reply through the
        // owner's profile, which fails to load, is only reported
        ScrapbookWidget none = new ScrapbookWidget(ScrapFetcher.forSource(new UserId("9999")), handler);
        for (int i = 0; i < 200 && none.getChildCount() == 0; i++) {
            Thread.sleep(50);
        }
        // On a list with no entries, the event for key code 7 must return -1.
        assertEquals(-1, none.handleKey(InputEvent.fromKeyCode(7)));
        final List<Throwable> crashes = new ArrayList<>();
        // Log's private static callback is swapped to catch what tasks run through callSerially
        // throw. It is cleared afterwards.
        Field logged = Log.class.getDeclaredField("callback"); // what a UI thread task throws is logged here
        logged.setAccessible(true);
        logged.set(null, (LogCallback) (tag, error) -> {
            if (tag.equals("Exception from callSerially()")) {
                crashes.add(error);
            }
        });
        int told = progress.size();
        // LOAD_PROFILE with no data must yield "Please wait..." and then a null message, with no
        // crash and the home view still current.
        none.actionListener.onResult(Actions.LOAD_PROFILE, null);
        for (int i = 0; i < 200 && progress.size() < told + 2; i++) {
            Thread.sleep(50);
        }
        // The extra pause lets a late UI task throw before the callback is removed.
        Thread.sleep(300);
        logged.set(null, null);
        assertEquals("[Please wait..., null]", progress.subList(told, progress.size()).toString());
        assertEquals("[]", crashes.toString());
        assertTrue(AppConfig.mainController.currentScreen() instanceof HomeView);
    }

    private static int entries(ScrapbookWidget book) {
        return bodies(book).size();
    }

    /** The scraps the list shows, top to bottom. */
    private static List<String> bodies(ScrapbookWidget book) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < book.getChildCount(); i++) {
            if (book.getChild(i) instanceof ScrapbookWidget.Entry) {
                out.add(((ScrapbookWidget.Entry) book.getChild(i)).getScrap().getBody());
            }
        }
        return out;
    }

    private static void waitForEntries(ScrapbookWidget book, int count) throws InterruptedException {
        for (int i = 0; i < 200 && entries(book) != count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, entries(book));
    }

    private static List<String> texts(LayoutElement e) {
        List<String> out = new ArrayList<>();
        if (e instanceof TextWidget) {
            out.add(((TextWidget) e).getText());
        }
        for (int i = 0; e instanceof Container && i < ((Container) e).getChildCount(); i++) {
            out.addAll(texts(((Container) e).getChild(i)));
        }
        return out;
    }
}
