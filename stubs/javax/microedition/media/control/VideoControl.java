// STAND-IN, not the real JSR-135 interface: MicroEmulator has Manager/Player but no VideoControl. Only
// the members the Orkut client (PhoneCamera) calls. A player that hands this out exists only with the
// camera stand-in of stubs/camera (see the Manager there).
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Extends Control directly; JSR-135's VideoControl extends GUIControl.
 */
public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    byte[] getSnapshot(String imageType) throws MediaException;

    int getSourceWidth();

    int getSourceHeight();

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayLocation(int x, int y);

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    int getDisplayWidth();

    int getDisplayY();

    void setVisible(boolean visible);
}
