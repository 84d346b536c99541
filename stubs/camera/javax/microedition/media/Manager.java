// STAND-IN camera for MicroEmulator 2.0.4, not a real phone camera and not MicroEmulator's own Manager.
// MicroEmulator's javax.microedition.media.Manager.createPlayer(String) always returns null and it has
// no hook for other locators, so the only way to hand the client a "capture://" player is this
// replacement Manager. It is kept apart in stubs/camera/ and takes effect only when its classes come
// BEFORE microemulator-2.0.4.jar on the emulator's classpath. It has only what the app calls
// (createPlayer(String); neither the app nor MicroEmulator plays sound through Manager): "capture://video"
// and "capture://image" give a player whose VideoControl.getSnapshot returns an image: the file named by
// the system property orkutstub.camera.image if set, otherwise a generated picture, encoded as JPEG
// for "encoding=jpeg" (what the client asks for) and PNG otherwise. The live preview is not drawn.
// The client only offers the camera when microedition.media.version, supports.video.capture=true and
// video.snapshot.encodings are system properties (pass them with -D).
package javax.microedition.media;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator != null && locator.startsWith("capture://")) {
            CapturePlayer p = new CapturePlayer();
            MIDletBridge.addMediaPlayer(p);
            return p;
        }
        // Any other locator, and null, gives null in this stub, unlike the JSR-135 Manager, which
        // throws MediaException, or IllegalArgumentException for null.
        return null;
    }
}

/** The stand-in camera: a player that is its own VideoControl. */
final class CapturePlayer implements Player, VideoControl {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * Starts REALIZED, while a JSR-135 player from createPlayer starts UNREALIZED.
     */
    private int state = REALIZED;
    private int displayY;
    private int displayWidth = WIDTH;

    private void check() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    public void realize() { check(); }
    public void prefetch() { check(); state = Math.max(state, PREFETCHED); }
    public void start() { check(); state = STARTED; }
    public void stop() { check(); state = Math.min(state, PREFETCHED); }
    public void deallocate() { check(); state = Math.min(state, REALIZED); }
    public long setMediaTime(long now) { return 0; }
    public long getMediaTime() { return TIME_UNKNOWN; }
    public int getState() { return state; }
    public long getDuration() { return TIME_UNKNOWN; }
    public String getContentType() { return "video/raw"; }
    public void setLoopCount(int count) { }
    public void addPlayerListener(PlayerListener listener) { }
    public void removePlayerListener(PlayerListener listener) { }
    public Control[] getControls() { return new Control[] {this}; }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            MIDletBridge.removeMediaPlayer(this);
        }
    }

    public Control getControl(String type) {
        return type.endsWith("VideoControl") ? this : null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_DIRECT_VIDEO) {
            throw new IllegalArgumentException("Only USE_DIRECT_VIDEO");
        }
        return null;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        check();
        String encoding = param(imageType, "encoding", "png");
        int w = Integer.parseInt(param(imageType, "width", "" + WIDTH));
        int h = Integer.parseInt(param(imageType, "height", "" + HEIGHT));
        if (!encoding.equals("png") && !encoding.equals("jpeg")) {
            throw new MediaException("Unsupported encoding " + encoding);
        }
        try {
            String file = System.getProperty("orkutstub.camera.image");
            if (file != null) {
                // The file comes back unchanged, whatever encoding, width or height was asked.
                return Files.readAllBytes(new File(file).toPath());
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, new Color(0x3060c0), w, h, new Color(0xf0a030)));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, h / 16)));
            g.drawString("stand-in camera " + new Date(), 8, h - 8);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, encoding, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
    }

    private static String param(String type, String name, String dflt) {
        if (type != null) {
            String[] parts = type.split("&");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith(name + "=")) {
                    return parts[i].substring(name.length() + 1);
                }
            }
        }
        return dflt;
    }

    public int getSourceWidth() { return WIDTH; }
    public int getSourceHeight() { return HEIGHT; }
    public void setDisplaySize(int width, int height) { displayWidth = width; }
    public void setDisplayLocation(int x, int y) { displayY = y; }
    public void setDisplayFullScreen(boolean fullScreenMode) { }
    public int getDisplayWidth() { return displayWidth; }
    public int getDisplayY() { return displayY; }
    public void setVisible(boolean visible) { }
}
