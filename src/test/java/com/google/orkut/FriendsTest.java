package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.google.ewl.Container;
import com.google.orkut.logic.Contact;
import com.google.orkut.logic.PhoneContactList;
import com.google.orkut.ui.Buttons;
import com.google.orkut.ui.ContactListWidget;
import com.google.orkut.ui.ContactWidget;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.SmsCompositionView;
import com.google.orkut.ui.views.ContactPopup;

import unnamed.AppConfig;
import unnamed.FlaggedId;
import unnamed.InputEvent;
import unnamed.JsonUtil;
import unnamed.LayoutElement;
import unnamed.MultiTapDecoder;
import unnamed.PhoneNormalizer;
import unnamed.TextInputItem;

/**
 * Jobs 6 and 8: the Friends tab lists the friends with the phone book's numbers merged in, typing on the keypad
 * filters it, a friend's popup calls (tel: to the platform) and sends an SMS; and the rules they rest on.
 */
public class FriendsTest {
    static HomeView home;
    /**
     * Synchronized because the proxy may add entries from a thread other than the test's.
     */
    static final List<String> platformRequests = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty("microedition.pim.version", "1.0"); // the phone has a phone book (JSR-75)
        Phone.start("data.json");
        home = Phone.signIn("ana@example.com", "secret", "Yes");
        // Installed after sign-in, so only requests made from here on are recorded.
        recordPlatformRequests();
    }

    @AfterClass
    public static void tearDown() {
        Phone.stop();
    }

    /** Notes the URLs the MIDlet hands to the phone (platformRequest), then lets the phone handle them. */
    static void recordPlatformRequests() {
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // Records only platformRequest URLs. Every call, including that one, is forwarded to the
        // real emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(FriendsTest.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        platformRequests.add((String) args[0]);
                    }
                    return method.invoke(emulator, args);
                }));
    }

    static LayoutElement focused() {
        LayoutElement e = (LayoutElement) AppConfig.mainController.currentScreen();
        // Follows active children down to the innermost one. Stops at an element that is not a
        // container or that has no active child.
        while (e instanceof Container && ((Container) e).getActiveChild() != null) {
            e = ((Container) e).getActiveChild();
        }
        return e;
    }

    static void press(int gameAction) throws InterruptedException {
        // Maps the game action to a key code of the shown Canvas; a screen that is not a Canvas
        // fails the cast. The sleep gives the UI time to react.
        Phone.press(((Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()).getKeyCode(gameAction));
        Thread.sleep(200);
    }

    static List<String> rows(ContactListWidget list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.contactScroll.getChildCount(); i++) {
            LayoutElement row = list.contactScroll.getChild(i);
            // Only ContactWidget rows count; other children of the scroll are skipped.
            if (row instanceof ContactWidget) {
                names.add(((ContactWidget) row).contact.getDisplayName());
            }
        }
        return names;
    }

    /** Opens the Friends tab and waits until the list shows the given number of rows. */
    static ContactListWidget friends(HomeView home, int count) throws InterruptedException {
        home.selectFriendsTab();
        ContactListWidget list = Phone.find(home, ContactListWidget.class);
        // Waits up to 15 s (300 x 50 ms). It returns even with fewer rows, so that the caller's
        // assertion reports it.
        for (int i = 0; i < 300 && rows(list).size() < count; i++) {
            Thread.sleep(50);
        }
        return list;
    }

    static Contact row(ContactListWidget list, String name) {
        for (int i = 0; i < list.contactScroll.getChildCount(); i++) {
            LayoutElement row = list.contactScroll.getChild(i);
            if (row instanceof ContactWidget && ((ContactWidget) row).contact.getDisplayName().equals(name)) {
                return ((ContactWidget) row).contact;
            }
        }
        // Returns null when no row has exactly that display name.
        return null;
    }

    @Test
    public void friendsTabMergesPhoneBookFiltersByKeypadThenCallsAndTextsAFriend() throws Exception {
        // Three friends from the server, plus one contact found only in the phone book.
        ContactListWidget list = friends(home, 4);
        // the three friends of the stand-in, and Eva, who is only in the phone book
        assertEquals(Arrays.asList("Bruno Lima", "Carla Dias", "Diego Rocha", "Eva Martins"), rows(list));
        assertEquals("+5531977770003", row(list, "Carla Dias").getPreferredPhone().getName());
        assertEquals("+5511966660005", row(list, "Eva Martins").getPreferredPhone().getName());
        // A friend with no number in either source has no preferred phone.
        assertNull(row(list, "Diego Rocha").getPreferredPhone());

        // One press of 3 gives D. A name matches when any of its words starts with the filter.
        Phone.press('3'); // D
        Thread.sleep(200);
        assertEquals(Arrays.asList("Carla Dias", "Diego Rocha"), rows(list)); // "Dias" and "Diego"
        Phone.press('4');
        Phone.press('4');
        // Three quick presses of 4 cycle g, h, i within one letter, so the filter becomes "Di".
        Phone.press('4'); // g, h, i: one letter
        Thread.sleep(200);
        assertEquals("Di", list.filterWidget.getText());
        Phone.command("Back"); // clears the filter
        Thread.sleep(200);
        assertEquals(4, rows(list).size());

        assertEquals("Carla Dias", ((ContactWidget) focused()).contact.getDisplayName());
        // FIRE on the focused friend opens the popup, with the call button focused first.
        press(Canvas.FIRE);
        Phone.waitForView(ContactPopup.class, 5000);
        assertTrue(focused() instanceof Buttons.CallButton);
        press(Canvas.FIRE);
        // Polls up to 5 s for the tel: request to reach the phone.
        for (int i = 0; i < 100 && !platformRequests.contains("tel:+5531977770003"); i++) {
            Thread.sleep(50);
        }
        assertTrue(platformRequests.toString(), platformRequests.contains("tel:+5531977770003"));

        // After the call, the popup is gone and the home view is shown again.
        Phone.waitForView(HomeView.class, 5000);
        Phone.command("Select"); // the left soft key does what FIRE does
        Phone.waitForView(ContactPopup.class, 5000);
        press(Canvas.DOWN);
        assertTrue(focused() instanceof Buttons.SmsButton);
        press(Canvas.FIRE);
        Phone.waitForView(SmsCompositionView.class, 5000);
        for (int i = 0; i < 100 && !(MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof TextBox); i++) {
            Thread.sleep(50);
        }
        ((TextBox) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()).setString("Futebol hoje?");
        Thread.sleep(1100); // the app's TextBox ignores commands in its first second
        Phone.command("OK");
        File sms = new File(Phone.dir, "sms.txt");
        for (int i = 0; i < 100 && !sms.exists(); i++) {
            Thread.sleep(50);
        }
        // A single line means exactly one message was sent, written as number, tab, text.
        assertEquals(Arrays.asList("+5531977770003\tFutebol hoje?"),
                Files.readAllLines(sms.toPath(), StandardCharsets.UTF_8));
    }

    /** The filter's keypad: multi-tap letters, the first one capital, a new letter after a pause or a deletion; deleting. */
    @Test
    public void multiTapTypesLettersAndTheFilterMatchesStartsOfNames() throws Exception {
        final String[] text = {""};
        // Stub editor: only setText and getText do anything, and every other method returns null.
        TextInputItem editor = (TextInputItem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TextInputItem.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setText")) {
                        text[0] = (String) args[0];
                    }
                    return method.getName().equals("getText") ? text[0] : null;
                });
        MultiTapDecoder keypad = new MultiTapDecoder(editor, true, false);
        // One press of 2 gives A, capital because it is the first letter. A quick second press
        // turns it into B.
        assertTrue(keypad.handleKey(new InputEvent('2', '2', 0, 0, false)));
        keypad.handleKey(new InputEvent('2', '2', 0, 0, false));
        assertEquals("B", text[0]);
        // A different key starts a new letter at once, in lower case after the first.
        keypad.handleKey(new InputEvent('6', '6', 0, 0, false));
        assertEquals("Bm", text[0]);
        // After a pause of 1.1 s, the same key starts a new letter instead of cycling.
        Thread.sleep(1100);
        keypad.handleKey(new InputEvent('6', '6', 0, 0, false));
        assertEquals("Bmm", text[0]);
        // Backspace and then the clear key each delete one letter: "Bmm" becomes "B".
        keypad.handleKey(new InputEvent(8, 8, 0, 0, false)); // backspace
        keypad.handleKey(new InputEvent(-8, -8, 19, 19, false)); // the clear key
        assertEquals("B", text[0]);
        keypad.handleKey(new InputEvent('6', '6', 0, 0, false)); // at once after deleting: a new letter, the B stays
        assertEquals("Bm", text[0]);
        keypad.handleKey(new InputEvent(8, 8, 0, 0, false));
        // A key the decoder does not take returns false and is left for others to handle.
        assertFalse(keypad.handleKey(new InputEvent(-1, -1, 1, 1, false))); // up: not for the filter
        new MultiTapDecoder(editor, false, false).handleKey(new InputEvent('x', 'x', 0, 0, false)); // qwerty
        assertEquals("Bx", text[0]);

        Contact carla = Contact.fromServerData(JsonUtil.parseObject("{\"id\":\"9003\",\"displayName\":\"Carla Dias\"}"));
        // Matching ignores case and is anchored at the start of a word, so "CAR" and "DI" match
        // but "AR" does not.
        assertTrue(carla.matchesName("CAR"));
        assertTrue(carla.matchesName("DI"));
        assertFalse(carla.matchesName("AR"));
    }

    /** Numbers are kept without spaces, dashes and brackets; anything else that is not a digit makes them invalid. */
    @Test
    public void phoneNumbersAreNormalisedAndTheSameNumberIsMergedNotRepeated() {
        // Spaces, dashes and brackets are dropped, and a leading + is kept.
        assertEquals("+552198888000", PhoneNormalizer.normalizePhone("+55 (21) 9888-8000"));
        assertEquals("0213333", PhoneNormalizer.normalizePhone("021-3333"));
        // A letter anywhere makes the number invalid, which gives an empty result.
        assertEquals("", PhoneNormalizer.normalizePhone("12a4"));
        // A lone + has no digits and is invalid too.
        assertEquals("", PhoneNormalizer.normalizePhone("+"));
        // A number that is invalid gives no FlaggedId at all.
        assertNull(FlaggedId.create("ext. 5", 16));

        Contact c = Contact.createEmpty();
        // Without a country code this differs from the next number, so both are added. The third
        // equals the second once normalised and is merged into it.
        assertTrue(c.addPhoneNumber(FlaggedId.create("33330002", FlaggedId.FLAG_MOBILE)));
        assertTrue(c.addPhoneNumber(FlaggedId.create("+55 21 3333-0002", FlaggedId.FLAG_HOME)));
        assertFalse(c.addPhoneNumber(FlaggedId.create("+552133330002", FlaggedId.FLAG_PREFERRED))); // merged
        // a number with its country code comes first; its flags are those of both entries
        assertEquals("+552133330002", c.getPreferredPhone().getName());
        assertTrue(c.getPreferredPhone().hasFlag(FlaggedId.FLAG_HOME));
        assertTrue(c.getPreferredPhone().hasFlag(FlaggedId.FLAG_PREFERRED));
    }

    /** A phone contact goes to the friend of the same name, else to the friend with one of its numbers. */
    @Test
    public void phoneBookIsMergedIntoFriendsByNameOrNumber() throws Exception {
        File book = new File(Phone.dir, "contacts.txt");
        // Each line has four |-separated fields, the last a comma list of number:type. The last
        // line holds no valid number.
        Files.write(book.toPath(), Arrays.asList("Bruninho|||+55 21 98888-0002:mobile,+552133330002:home",
                "carla dias|||+5531977770003", "Zeca|Silva|Zeca|+5511900000009:mobile", "Nobody|||none"));
        Vector<Contact> contacts = new Vector<>();
        contacts.addElement(Contact.fromServerData(JsonUtil.parseObject("{\"id\":\"9002\",\"displayName\":"
                + "\"Bruno Lima\",\"phoneNumbers\":[{\"value\":\"+5521988880002\",\"type\":\"mobile\"}]}")));
        contacts.addElement(Contact.fromServerData(JsonUtil.parseObject("{\"id\":\"9003\",\"displayName\":\"Carla Dias\"}")));
        // The property points the phone book at this file. In the finally block it is cleared and
        // the usual book is read again, even if the merge fails, so later tests are unaffected.
        System.setProperty("orkutstub.contacts", book.getPath());
        try {
            PhoneContactList.readPhoneContactsAndMerge(contacts, true);
        } finally {
            System.clearProperty("orkutstub.contacts");
            PhoneContactList.readPhoneContactsAndMerge(new Vector<Contact>(), true); // store the stand-in's book again
        }
        // The two friends stay one entry each, one phone-only contact is added, and the line with
        // no valid number adds nothing.
        assertEquals(3, contacts.size());
        Contact bruno = contacts.elementAt(0);
        Contact carla = contacts.elementAt(1);
        Contact zeca = contacts.elementAt(2);
        assertTrue(bruno.isLinked());
        // The first friend is linked by number, since the names differ, and its server number
        // stays preferred.
        assertEquals("+5521988880002", bruno.getPreferredPhone().getName());
        assertTrue(bruno.sharesNumberWith(bruno.linked));
        // The second friend is linked by name, ignoring case, and takes the phone book's number.
        assertTrue(carla.isLinked());
        assertEquals("+5531977770003", carla.getPreferredPhone().getName());
        assertEquals("Zeca", zeca.getDisplayName());
        assertFalse(zeca.hasUserId()); // not an orkut friend: no scrap, no profile
        assertEquals("+5511900000009", zeca.getPreferredPhone().getName());
    }

    /** A phone contact (one with no orkut key) can key a table, as its equals allows. */
    @Test
    public void aPhoneContactKeysATable() {
        // An empty contact still works as a key: put and get find the same entry through its
        // equals and hashCode.
        Contact phoneOnly = Contact.createEmpty();
        Hashtable<Contact, String> numbers = new Hashtable<>();
        numbers.put(phoneOnly, "+5511900000009");
        assertEquals("+5511900000009", numbers.get(phoneOnly));
    }
}
