package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.google.orkut.ui.views.TosView;
import com.google.xplat.ewl.MenuWidget;
import com.google.xplat.ewl.WindowManager;

import unnamed.AppConfig;

/** Job 13: the app's Menu is drawn as a window of its own size over the screen: each item's label, the focused one highlighted. */
public class MenuTest {
    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void menuDrawsItsItemsOverTheScreenAndHighlightsTheFocusedOne() throws Exception {
        Phone.start("data.json");
        Phone.waitForView(TosView.class, 20000);
        Phone.command("Menu");
        // Reads the controller's private "windowManager" field, so renaming that field breaks this
        // test.
        java.lang.reflect.Field f = AppConfig.mainController.getClass().getDeclaredField("windowManager");
        f.setAccessible(true);
        WindowManager windows = (WindowManager) f.get(AppConfig.mainController);
        // Waits up to 5 s for the menu to become the top window.
        for (int i = 0; i < 100 && !(windows.topWindow() instanceof MenuWidget); i++) {
            Thread.sleep(50);
        }
        MenuWidget menu = (MenuWidget) windows.topWindow();
        Canvas canvas = (Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        assertTrue(menu.getWidth() < canvas.getWidth() && menu.getHeight() < canvas.getHeight()); // not the whole screen
        assertTrue(menu.getX() > 0 && menu.getY() > 0); // placed where the Menu soft key's flags say, not in the corner

        int rows = menu.getItemCount(); // ToS: Decline, Check connection, Back
        int highlighted = highlightedRow(menu, rows);
        Phone.press(canvas.getKeyCode(Canvas.DOWN));
        Thread.sleep(500);
        // DOWN moves the highlight one row; from the last row it wraps to the first.
        assertEquals((highlighted + 1) % rows, highlightedRow(menu, rows));
    }

    /** Paints the screen as the phone does; checks that every row of the menu shows its label; returns the one row drawn in another colour. */
    private static int highlightedRow(MenuWidget menu, int rows) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Canvas canvas = (Canvas) display.getCurrent();
        int w = canvas.getWidth();
        Image image = Image.createImage(w, canvas.getHeight());
        display.paint(image.getGraphics());
        int[] rgb = new int[w * canvas.getHeight()];
        image.getRGB(rgb, 0, w, 0, 0, w, canvas.getHeight());

        // Example: a 64-pixel menu with 3 rows gives (64 − 4) / 3 = 20 pixels per row.
        int rowHeight = (menu.getHeight() - 4) / rows; // the list sits 2 pixels inside the menu's border
        int[] background = new int[rows];
        for (int r = 0; r < rows; r++) {
            java.util.Map<Integer, Integer> colours = new java.util.HashMap<>();
            // Each row's last pixel line and 3 pixels at either side are left out, keeping
            // separators and the border out of the count.
            for (int y = menu.getY() + 2 + r * rowHeight; y < menu.getY() + 2 + (r + 1) * rowHeight - 1; y++) {
                for (int x = menu.getX() + 3; x < menu.getX() + menu.getWidth() - 3; x++) {
                    colours.merge(rgb[y * w + x] & 0xffffff, 1, Integer::sum);
                }
            }
            // The most frequent colour of a row is taken as its background.
            background[r] = colours.entrySet().stream().max(java.util.Map.Entry.comparingByValue()).get().getKey();
            int area = colours.values().stream().mapToInt(Integer::intValue).sum();
            // More than 20 pixels differ from the background.
            assertTrue("row " + r + " shows no label", area - colours.get(background[r]) > 20); // the label's pixels
        }
        int highlighted = -1;
        for (int r = 0; r < rows; r++) {
            // A highlighted row differs from both of the next two rows, cyclically; with fewer
            // than three rows (r + 2) % rows lands back on r and no row can qualify.
            if (background[r] != background[(r + 1) % rows] && background[r] != background[(r + 2) % rows]) {
                // Exactly one row may be highlighted.
                assertEquals(-1, highlighted);
                highlighted = r;
            }
        }
        assertTrue("no row is highlighted", highlighted != -1);
        return highlighted;
    }
}
