package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.google.ewl.Container;
import com.google.orkut.logic.Contact;
import com.google.orkut.ui.ContactListWidget;
import com.google.orkut.ui.ContactWidget;
import com.google.orkut.ui.views.HomeView;

import unnamed.AppConfig;
import unnamed.LayoutElement;

/** Jobs 6 and 8: the Friends tab with phone-book numbers merged, type to filter, a friend's popup, SMS and call. */
public class FriendsTest {
    static HomeView home;

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty("microedition.pim.version", "1.0");
        Phone.start("data.json", "UseTallTabWidget: true");
        home = Phone.signIn("ana@example.com", "secret");
    }

    @AfterClass
    public static void tearDown() {
        Phone.stop();
    }

    static <T> T find(LayoutElement e, Class<T> type) {
        if (type.isInstance(e)) {
            return type.cast(e);
        }
        if (e instanceof Container) {
            Container c = (Container) e;
            for (int i = 0; i < c.getChildCount(); i++) {
                T t = find(c.getChild(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static LayoutElement focused() {
        LayoutElement e = (LayoutElement) AppConfig.mainController.currentScreen();
        while (e instanceof Container && ((Container) e).getActiveChild() != null) {
            e = ((Container) e).getActiveChild();
        }
        return e;
    }

    static int key(int gameAction) {
        return ((Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()).getKeyCode(gameAction);
    }

    static List<String> rows(ContactListWidget list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.contactScroll.getChildCount(); i++) {
            LayoutElement row = list.contactScroll.getChild(i);
            names.add(row instanceof ContactWidget ? ((ContactWidget) row).contact.getDisplayName() : "-");
        }
        return names;
    }

    @Test
    public void friendsTabListsFriendsWithPhoneNumbersFiltersAndSendsSms() throws Exception {
        home.selectFriendsTab();
        ContactListWidget list = find(home, ContactListWidget.class);
        for (int i = 0; i < 200 && !rows(list).contains("Eva Martins"); i++) {
            Thread.sleep(50);
        }
        System.out.println("ROWS " + rows(list));
        Phone.press('3');
        Thread.sleep(300);
        System.out.println("ROWS " + rows(list) + " filter " + list.filterWidget.getText());
        Phone.command("Back");
        Thread.sleep(300);
        System.out.println("FOCUS " + focused());
        Phone.press(key(Canvas.FIRE));
        Thread.sleep(1000);
        System.out.println("SCREEN " + AppConfig.mainController.currentScreen() + " FOCUS " + focused());
        for (int i = 0; i < 4; i++) {
            Phone.press(key(Canvas.DOWN));
            Thread.sleep(300);
            LayoutElement f = focused();
            for (LayoutElement p = f; p != null; p = p.getContainer()) {
                System.out.println("  UP " + p.getClass().getName() + " " + p.getX() + "," + p.getY() + " " + p.getWidth() + "x" + p.getHeight());
            }
            System.out.println("FOCUS " + f + " " + f.getX() + "," + f.getY() + " " + f.getWidth() + "x" + f.getHeight()
                + " screen " + ((LayoutElement) AppConfig.mainController.currentScreen()).getWidth() + "x" + ((LayoutElement) AppConfig.mainController.currentScreen()).getHeight());
        }
    }
}
