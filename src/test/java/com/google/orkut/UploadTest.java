package com.google.orkut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.google.ewl.CheckboxWidget;
import com.google.ewl.Container;
import com.google.orkut.ui.containers.CheckboxDecoratedContainer;
import com.google.orkut.ui.views.AlbumPickerView;
import com.google.orkut.ui.views.AlbumView;
import com.google.orkut.ui.views.PhonePhotoPickerView;
import com.google.orkut.ui.views.PhotoCaptureView;
import com.google.orkut.ui.views.PhotoPreviewView;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.AuthService;
import unnamed.ImageUtil;
import unnamed.LayoutElement;
import unnamed.MediaItemData;
import unnamed.OrkutRequest;
import unnamed.OrkutService;
import unnamed.PhonePhoto;
import unnamed.MessagePart;
import unnamed.UiThread;

/** Job 11: photos picked on the phone or taken with the camera are uploaded into an album and show there. */
public class UploadTest {
    @After
    public void tearDown() {
        Phone.stop();
    }

    @Test
    public void pickedAndSnappedPhotosAreUploadedIntoTheChosenAlbum() throws Exception {
        // The photos folder is under the orkut.stubs property, or "stubs"; every property is set
        // before the phone starts.
        File photos = new File(System.getProperty("orkut.stubs", "stubs"), "phone");
        System.setProperty("orkutstub.phonefiles", photos.getPath());
        System.setProperty("fileconn.dir.photos", "file:///photos/");
        // no phone book (microedition.pim.version): the photo picker needs only the phone's files
        System.setProperty("microedition.media.version", "1.1");
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=jpeg");
        Phone.start("data.json");
        Phone.signIn("ana@example.com", "secret");
        for (int i = 0; i < 3; i++) {
            press(Canvas.RIGHT); // Home -> Scraps -> Friends -> Photos
        }

        // the phone's photos: pick the first, choose the second album ("Mobile uploads")
        choose(Actions.UPLOAD_PHOTOS);
        PhonePhotoPickerView picker = Phone.waitForView(PhonePhotoPickerView.class, 10000);
        PhonePhoto picked = (PhonePhoto) PhonePhotoPickerView.getPhotos(picker).elementAt(0);
        // The first photo is picked; its bytes are compared with the upload later.
        press(Canvas.FIRE);
        assertTrue(focusedBox(picker).isChecked()); // the box shows what the picker's list holds
        // RIGHT moves to the second photo, and two FIREs pick and unpick it, so only the first
        // stays selected.
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        press(Canvas.FIRE); // a second FIRE unpicks the photo
        assertFalse(focusedBox(picker).isChecked());
        assertEquals(1, PhonePhotoPickerView.getSelectedPhotos(picker).size());
        choose(Actions.SELECT);
        Phone.waitForView(AlbumPickerView.class, 10000);
        // A fixed wait: DOWN picks the second album only once the list has loaded.
        Thread.sleep(2500); // the albums load
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        AlbumView album = Phone.waitForView(AlbumView.class, 20000);
        assertEquals("Mobile uploads", album.getAlbum().getTitle());
        // The album is asked directly of the server: one photo, with the same bytes as the
        // phone's.
        String[] items = photosAt("al-1001-2");
        assertEquals(1, items.length);
        assertArrayEquals(picked.getImage(), get(items[0]));
        // Closes the confirmation so the next command reaches the view.
        Phone.command("OK"); // "Photo uploaded."

        // the camera: its snapshot, asked at the JAD's CameraSnapshotWidth x Height, goes to the preview's album
        choose(Actions.TAKE_PHOTO);
        Phone.waitForView(PhotoCaptureView.class, 10000);
        press(Canvas.FIRE);
        PhotoPreviewView preview = Phone.waitForView(PhotoPreviewView.class, 10000);
        byte[] snapshot = PhotoPreviewView.getPhotoData(preview);
        assertEquals(320, ImageIO.read(new ByteArrayInputStream(snapshot)).getWidth());
        Thread.sleep(500);
        choose(PhotoPreviewView.getPickCommand());
        // The album holds three photos before this one; waits up to 20 s for a fourth, listed
        // last.
        for (int i = 0; i < 200 && photosAt("al-1001-1").length < 4; i++) {
            Thread.sleep(100);
        }
        items = photosAt("al-1001-1");
        assertEquals(4, items.length);
        assertArrayEquals(snapshot, get(items[3]));
    }

    @Test
    public void batchBodyCarriesEachUploadAsANamedPart() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        OrkutRequest[] batch = {OrkutRequest.uploadMediaItem("al-1", new MediaItemData("", "image/jpeg", new byte[] {1})),
            OrkutRequest.uploadMediaItem("al-2", new MediaItemData("Sea", "image/png", png))};
        Method build = OrkutService.class.getDeclaredMethod("buildBatchBody", OrkutRequest[].class, String.class);
        build.setAccessible(true);
        MessagePart[] parts = (MessagePart[]) build.invoke(OrkutService.getInstance(), batch, "token");

        // The request JSON, then one part for each upload.
        assertEquals(3, parts.length);
        String json = new String(read(parts[0].getSource().openStream()), StandardCharsets.UTF_8);
        assertTrue(json, json.startsWith("[") && json.contains("\"albumId\":\"al-2\""));
        // Spaces are dropped so the check holds however the JSON is spaced; the second upload
        // (index 1) is "upload1" and sits in part 2.
        assertTrue(json, json.replace(" ", "").contains("\"url\":\"@field:upload1\""));
        assertTrue(json, json.contains("\"title\":\"Sea\""));
        // The exact header text, spaces around "=" included, is asserted.
        assertEquals("form-data; name = \"request\"", parts[0].getProperty("Content-Disposition"));
        assertEquals("image/png", parts[2].getContentType());
        assertEquals("form-data; name = \"upload1\"; filename=\"mobileupload\"", parts[2].getProperty("Content-Disposition"));
        assertArrayEquals(png, read(parts[2].getSource().openStream()));
    }

    @Test
    public void snapshotsAndPreviewsAreScaledDownToFitButNeverUp() {
        // 1600×1200 into 800×600 halves both; 800×1200 is limited by height: 0.5 gives 400×600;
        // 640×480 already fits and is kept, never enlarged.
        assertArrayEquals(new int[] {800, 600}, ImageUtil.computeDownscaledDimensions(1600, 1200, 800, 600));
        assertArrayEquals(new int[] {400, 600}, ImageUtil.computeDownscaledDimensions(800, 1200, 800, 600));
        assertArrayEquals(new int[] {640, 480}, ImageUtil.computeDownscaledDimensions(640, 480, 800, 600));
    }

    private static CheckboxWidget focusedBox(LayoutElement e) {
        // Goes down the active children to the focused box; reaching an element that is not a
        // Container first throws ClassCastException.
        while (!(e instanceof CheckboxDecoratedContainer)) {
            e = ((Container) e).getActiveChild();
        }
        return ((CheckboxDecoratedContainer) e).checkbox;
    }

    /** Chooses a command of the current view's menu, as the menu's list does when the user selects it. */
    private static void choose(ActionId command) throws InterruptedException {
        // Half a second for the view to settle; onResult is then posted on the UI thread without
        // going through the menu.
        Thread.sleep(500);
        UiThread.enqueue(() -> AppConfig.mainController.onResult(command, null));
    }

    private static void press(int gameAction) throws InterruptedException {
        Canvas canvas = (Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        // Key codes come from the current canvas, which maps game actions to device keys; 300 ms
        // is left for the key to be handled.
        Phone.press(canvas.getKeyCode(gameAction));
        Thread.sleep(300);
    }

    /** The image URLs of an album's photos, as the server stand-in lists them (mediaItems.get). */
    private static String[] photosAt(String albumId) throws Exception {
        // A JSON-RPC POST with the kept token.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Phone.port + "/social/rpc").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "GoogleLogin auth=" + AuthService.getAuth("orkut"));
        c.getOutputStream().write(("{\"id\":\"t\",\"method\":\"mediaItems.get\",\"params\":{\"userId\":\"@me\",\"albumId\":\""
                + albumId + "\"}}").getBytes(StandardCharsets.UTF_8));
        // Every "url" value is taken in the order the answer lists them.
        Matcher m = Pattern.compile("\"url\":\"([^\"]*)\"").matcher(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
        java.util.List<String> urls = new java.util.ArrayList<>();
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls.toArray(new String[0]);
    }

    private static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads until end of stream, then closes it.
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
