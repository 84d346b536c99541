package com.google.orkut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.google.ewl.Container;
import com.google.ewl.ImageWidget;
import com.google.orkut.ui.AlbumListWidget;
import com.google.orkut.ui.AlbumWidget;
import com.google.orkut.ui.containers.PhotoGridWidget;
import com.google.orkut.ui.views.AlbumSharePreviewView;
import com.google.orkut.ui.views.AlbumView;
import com.google.orkut.ui.views.ContactPickerView;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.PhotoZoomView;

import unnamed.Page;
import unnamed.CanvasTarget;
import unnamed.CollectionType;
import unnamed.ErrorHandler;
import unnamed.ImageFetcher;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.PagedCollection;
import unnamed.ResultCallback;
import unnamed.ScopedKey;
import unnamed.Slot;
import unnamed.UserId;

/** Jobs 9 and 10: the Photos tab, an album's photos, one photo large, sharing an album with chosen friends. */
public class PhotosTest {
    /**
     * Runs after every test, failing ones too, and also after tests that never start the phone.
     */
    @After
    public void tearDown() {
        Phone.stop();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Game actions map to key codes per device, so the code is asked of the current screen, which
     * must be a Canvas. The pause lets the UI handle the press before the next step.
     */
    private static void key(int gameAction) throws InterruptedException {
        Phone.press(((Canvas) display().getCurrent()).getKeyCode(gameAction));
        Thread.sleep(200);
    }

    /**
     * Looks in the object's class and then each superclass in turn, so private fields declared by
     * a parent are found too.
     */
    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /** Waits for the phone's alert and closes it with its OK; returns its text. */
    private static String alertText() throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds. If no alert shows by then, the cast
        // below fails the test.
        for (int i = 0; i < 200 && !(display().getCurrent() instanceof Alert); i++) {
            Thread.sleep(50);
        }
        String text = ((Alert) display().getCurrent()).getString();
        Phone.command("OK");
        return text;
    }

    /**
     * The album as the server stores it for user 1001. The share steps look for its
     * accessControlList in this text.
     */
    private static String acl() throws Exception {
        return Phone.rpc("1001", "albums.get", "{\"userId\":\"@me\",\"albumId\":\"al-1001-1\"}");
    }

    /** From the album view: Share, [OK with none chosen: told so,] pick the friends in the given rows, OK, Share. */
    private static void share(boolean noneFirst, int... rows) throws Exception {
        Phone.waitForView(AlbumView.class, 10000);
        Phone.menu("Share");
        ContactPickerView picker = Phone.waitForView(ContactPickerView.class, 10000);
        // Waits up to about 5 seconds for the picker's widget to hold a Vector of at least three
        // contacts, since the rows picked below index into that list. The extra 500 ms lets the
        // picker settle.
        for (int i = 0; i < 100 && !(field(field(picker, "widget"), "contacts") instanceof Vector
                && ((Vector<?>) field(field(picker, "widget"), "contacts")).size() >= 3); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        if (noneFirst) {
            Phone.menu("OK");
            assertEquals("Please choose at least one friend.", alertText());
            Phone.waitForView(ContactPickerView.class, 10000);
            // Confirming with nobody chosen must send nothing: the album still has no access list.
            assertTrue(acl(), !acl().contains("accessControlList"));
        }
        // at is the row the focus is on. Rows must be ascending, because focus only moves down.
        // For example, rows 0, 1 give FIRE on row 0, one DOWN, then FIRE on row 1.
        int at = 0;
        for (int row : rows) {
            for (; at < row; at++) {
                key(Canvas.DOWN);
            }
            key(Canvas.FIRE);
        }
        Phone.menu("OK");
        Phone.waitForView(AlbumSharePreviewView.class, 10000);
        Phone.menu("Share");
        assertEquals("Album shared.", alertText());
    }

    private static String caption(PhotoZoomView zoom) throws InterruptedException {
        // Gives the zoom view time to move before its current item is read.
        Thread.sleep(300);
        return PhotoZoomView.getMediaItems(zoom)[PhotoZoomView.getCurrentIndex(zoom)].getCaption();
    }

    /** Paints the cell alone; returns how many of its pixels have the focus fill's color. */
    private static int focusPixels(LayoutElement cell) {
        // Paints into an off-screen image of the cell's own size at 0,0, so only this cell's
        // pixels are counted.
        int w = cell.getWidth(), h = cell.getHeight(), n = 0;
        Image image = Image.createImage(w, h);
        cell.paintContent(new CanvasTarget(image.getGraphics()), 0, 0);
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int pixel : rgb) {
            // Alpha is masked off, so only the RGB part is compared.
            n += (pixel & 0xFFFFFF) == 0x3554A5 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void photosTabOpensAlbumPhotoLargeAndSharesWithChosenFriends() throws Exception {
        Phone.start("data.json");
        HomeView home = Phone.signIn("ana@example.com", "secret");
        // Three RIGHT presses move from the first tab to the Photos tab.
        for (int i = 0; i < 3; i++) {
            key(Canvas.RIGHT);
        }
        AlbumListWidget albums = (AlbumListWidget) field(home, "albumList");
        // Waits up to about 10 seconds for both albums to be listed.
        for (int i = 0; i < 200 && albums.getChildCount() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("Viagem", albums.getSelectedAlbum().getTitle());
        assertEquals(3, albums.getSelectedAlbum().getMediaItemCount());
        assertEquals(2, albums.getChildCount());

        Phone.command("Select"); // the left soft key opens the album, as FIRE does
        AlbumView albumView = Phone.waitForView(AlbumView.class, 10000);
        AlbumWidget grid = (AlbumWidget) field(albumView, "widget");
        // The media items stay null until the album's photos arrive.
        for (int i = 0; i < 200 && grid.getMediaItems() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, grid.getMediaItems().length);

        // Focus moves to the second photo. Its image is awaited so the cell is painted as it will
        // be shown.
        key(Canvas.RIGHT);
        Container cells = (Container) field(grid, "grid");
        ImageWidget picture = (ImageWidget) ((Container) cells.getChild(1)).getChild(0);
        for (int i = 0; i < 200 && !picture.hasImage(); i++) {
            Thread.sleep(50);
        }
        assertTrue(focusPixels(cells.getChild(1)) > 0); // the focused photo shows the focus around it
        // The unfocused first cell must have no pixel of the focus color.
        assertEquals(0, focusPixels(cells.getChild(0)));
        key(Canvas.FIRE);
        Thread.sleep(500);
        PhotoZoomView zoom = Phone.waitForView(PhotoZoomView.class, 10000);
        assertEquals("Boats", caption(zoom));
        key(Canvas.RIGHT);
        assertEquals("Sand", caption(zoom));
        key(Canvas.RIGHT); // the last photo: stays
        // Two LEFT presses from the last photo reach the first. This shows that RIGHT at the end
        // did not move past it.
        key(Canvas.LEFT);
        key(Canvas.LEFT);
        assertEquals("Sunset", caption(zoom));
        // The zoom URL carries the owner's id, the album id and the current photo's id.
        assertEquals("http://m.social.example/AlbumZoom?guid=1001&kaid=al-1001-1&pid=p11&abuse=1",
                PhotoZoomView.getZoomUrl(zoom));
        Phone.command("Back");

        share(true, 0, 1); // none (told, nothing sent), then Bruno and Carla
        String acl = acl();
        assertTrue(acl, acl.contains("\"accessorType\":\"user\",\"accessorInfo\":\"1002\"")
                && acl.contains("\"accessorInfo\":\"1003\"") && !acl.contains("\"accessorInfo\":\"1004\""));
        share(false, 2); // Diego: added to the list the album already has
        acl = acl();
        // All three ids are present, so the second share added to the existing list rather than
        // replacing it.
        assertTrue(acl, acl.contains("\"accessorInfo\":\"1002\"") && acl.contains("\"accessorInfo\":\"1003\"")
                && acl.contains("\"accessorInfo\":\"1004\""));
    }

    @Test
    public void imageUrlsAskTheServerForTheSizeShown() {
        String photo = "http://127.0.0.1:1/img/photo/a/p1.png";
        // 64x64 asks for mhs=mt and 36x36 for mhs=st. An existing query is joined with &.
        assertEquals(photo + "?mhs=mt", ImageFetcher.buildImageUrl(photo, 64, 64));
        assertEquals(photo + "?x=1&mhs=st", ImageFetcher.buildImageUrl(photo + "?x=1", 36, 36));
        // Other sizes put m. before the host and pass the width and height as mw and mh.
        assertEquals("http://m.127.0.0.1:1/img/photo/a/p1.png?mw=176&mh=155", ImageFetcher.buildImageUrl(photo, 176, 155));
        // A host already starting with m. is not prefixed again.
        assertEquals("http://m.orkut.com/p.png?mw=240&mh=320",
                ImageFetcher.buildImageUrl("http://m.orkut.com/p.png", 240, 320));
        // A path starting with / gets the www host. A full URL comes back unchanged.
        assertEquals("http://www.orkut.com/img/p.png", ImageFetcher.absoluteUrl("/img/p.png"));
        assertEquals(photo, ImageFetcher.absoluteUrl(photo));
    }

    @Test
    public void photoGridPagesByScreenfuls() throws Exception {
        PhotoGridWidget grid = new PhotoGridWidget(new ErrorHandler(message -> { }), false);
        Vector<String> urls = new Vector<>();
        for (int i = 0; i < 9; i++) {
            urls.addElement("http://x/p" + i + ".png");
        }
        grid.setPhotos(urls);
        grid.layout(176, 155); // 2 x 2 cells of 72 pixels a screenful
        Container cells = (Container) field(grid, "grid");
        // Cells exist for one screenful only: 4 of the 9 photos.
        assertEquals(4, cells.getChildCount());
        for (int i = 0; i < 4; i++) {
            grid.handleKey(new InputEvent(0, 0, 4, 4, false)); // right
        }
        // Four RIGHT moves from 0 reach 4, the first photo of the second page, so the first cell
        // now shows p4.
        assertEquals(4, grid.getSelected());
        assertEquals("http://x/p4.png", field(cells.getChild(0), "url"));
        grid.handleKey(new InputEvent(0, 0, 2, 2, false)); // down: 6
        grid.handleKey(new InputEvent(0, 0, 2, 2, false)); // down: 8, the last page
        assertEquals(8, grid.getSelected());
        // Nine photos at four a page make pages 0-3, 4-7 and 8, so the last page builds one cell.
        assertEquals(1, cells.getChildCount());
        grid.handleKey(new InputEvent(0, 0, 2, 2, false)); // down at the end: stays
        assertEquals(8, grid.getSelected());
        // UP from 8 moves one row of two to 6, which is on the page starting at p4.
        grid.handleKey(new InputEvent(0, 0, 1, 1, false)); // up: back a page
        assertEquals(6, grid.getSelected());
        assertEquals("http://x/p4.png", field(cells.getChild(0), "url"));

        urls.setSize(3); // fewer photos after paging on: they show from the first, the first selected
        grid.setPhotos(urls);
        assertEquals(0, grid.getSelected());
        assertEquals(3, cells.getChildCount());
        assertEquals("http://x/p0.png", field(cells.getChild(0), "url"));
    }

    /** A page asked beyond the loaded photos is clamped to them; a smaller one stays as asked. */
    @Test
    public void aPageIsClampedToTheLoadedPhotos() {
        Vector<String> photos = new Vector<>();
        photos.addElement("p1");
        photos.addElement("p2");
        // refresh and deleteItems are stubs, so clamp is the only behaviour used.
        PagedCollection album = new PagedCollection(new ScopedKey(CollectionType.ALBUMS, "a1", UserId.ME), photos) {
            public void refresh(Slot slot, ResultCallback callback) {
            }

            public void deleteItems(ScopedKey[] keys, ResultCallback callback) {
            }
        };
        // Two photos are loaded, so a page of 20 from 0 shrinks to capacity 2. A page of 1 fits
        // and keeps 1.
        assertEquals(2, ((Page) album.clamp(new Page(0, 20))).getCapacity());
        assertEquals(1, ((Page) album.clamp(new Page(0, 1))).getCapacity());
    }
}
