package com.google.orkut;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.ewl.Container;
import com.google.ewl.TextWidget;
import com.google.orkut.ui.ProfileWidget;
import com.google.orkut.ui.views.HomeView;

import unnamed.AppConfig;
import unnamed.LayoutElement;

public class ProfileTest {
    static HomeView home;

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty("microedition.pim.version", "1.0");
        Phone.start("data.json");
        home = Phone.signIn("ana@example.com", "secret", "No");
    }

    @AfterClass
    public static void tearDown() {
        Phone.stop();
    }

    static void dump(LayoutElement e, String ind) {
        String t = e instanceof TextWidget ? " '" + ((TextWidget) e).getText() + "'" : "";
        System.out.println("DUMP" + ind + e.getClass().getName() + " " + e.getX() + "," + e.getY() + " " + e.getWidth() + "x" + e.getHeight() + " pref " + e.getMaxWidth() + "x" + e.getPreferredHeight() + t);
        if (e instanceof Container) {
            for (int i = 0; i < ((Container) e).getChildCount(); i++) {
                dump(((Container) e).getChild(i), ind + "  ");
            }
        }
    }

    @Test
    public void explore() throws Exception {
        home.selectProfileTab();
        Thread.sleep(4000);
        ProfileWidget p = FriendsTest.find(home, ProfileWidget.class);
        dump(p, " ");
    }
}
