package unnamed;

import com.google.xplat.ewl.Window;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class PhoneCamera {

  /**
   * All four settings are read once, when the class loads.
   */
  private static final boolean snapshotSupported;

  private static final boolean fullscreenPreview;

  private static final int snapshotWidth;

  private static final int snapshotHeight;

  static {
      String mmapiVersion =
          System.getProperty("microedition.media.version");
      String captureSupported =
          System.getProperty("supports.video.capture");
      String snapshotEncodings =
          System.getProperty("video.snapshot.encodings");

      // Snapshots need all three properties: any media version, capture support equal to "true" in
      // any case, and any snapshot encodings list.
      snapshotSupported =
          (mmapiVersion != null
           && "true".equalsIgnoreCase(captureSupported)
           && snapshotEncodings != null);

      ServiceLocator props = ServiceLocator.getInstance();
      // The preview is fullscreen unless DoNotFullscreenLivePreview is "true" in any case. A
      // missing property keeps fullscreen.
      fullscreenPreview = !"true".equalsIgnoreCase(
          props.getProperty("DoNotFullscreenLivePreview"));
      
      // -1 marks an unset size. takeSnapshot uses these only when both are positive.
      snapshotWidth = props.getInt("CameraSnapshotWidth", -1);
      snapshotHeight = props.getInt("CameraSnapshotHeight", -1);
      // Assigning this final field, which is declared further down, is legal here. Reading it in
      // this block would not compile.
      noDimensions =
          "true".equalsIgnoreCase(props.getProperty("DoNotSpecifyDimensionsForSnapshot"));
  }

  private static final boolean noDimensions;

  /** The JSR-135 <code>Player</code> being used. */
  private static Player player;

  /** The JSR-135 <code>VideoControl</code> being used. */
  private static VideoControl videoControl;

  /**
   * Returns whether or not the phone-camera is supported on this platform.
   *
   * @return whether or not the phone-camera is supported on this platform.
   */
  public static boolean isSupported() {
    LogService.log(
        "PhoneCameraSystem.isSupported(): " + snapshotSupported);
    return snapshotSupported;
  }

  /** This class is not meant to be instantiated. */
  private PhoneCamera() throws Exception {
    throw new IllegalStateException(
        "MidpCamera is not meant to be instantiated.");
  }

  /**
   * Initializes the MMAPI player, giving it the container where the video
   * should be put. This method must be called before takeSnapshot().
   *
   * @param video the video item that will contain the video
   * @throws MediaException if an MMAPI error occurs
   * @throws IOException if an error occurs starting the camera
   */
  public static void start(Object video)
      throws MediaException, IOException {

    if (!isSupported()) {
      throw new IOException("MMAPI is not supported");
    }

    System.gc();

    try {
      // Create the MMAPI player.
      player = createPlayer();
      player.start();

      // Initialize the live video.
      videoControl = (VideoControl) player.getControl(
          "VideoControl");
      videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, video);

      // This fitted-preview branch runs only when DoNotFullscreenLivePreview was set.
      if (!fullscreenPreview) {
          // Expand the live video to fill the screen as best as possible
          Window screen = (Window)
                  AppConfig.mainController.currentScreen();
          final int[] dimensions = ImageUtil.computeFitDimensions(
              videoControl.getSourceWidth(),   // original width/height
              videoControl.getSourceHeight(),
              screen.getWidth(), // maximun width allowed
              screen.getHeight()); // maximun height allowed
          // The centering below computes x = (screen width - display width) / 2 and keeps the
          // current Y. For example, (240 - 176) / 2 = 32.
          videoControl.setDisplaySize(dimensions[0], dimensions[1]);

          // Center the video horizontally
          videoControl.setDisplayLocation(
              (screen.getWidth() - videoControl.getDisplayWidth()) / 2,
              videoControl.getDisplayY());
      } else {
          videoControl.setDisplayFullScreen(true);
      }
      videoControl.setVisible(true);
    } catch (MediaException e) {
      // Any failure closes the player and clears both fields before the original exception is
      // rethrown.
      release();
      throw e;
    } catch (IOException e) {
      release();
      throw e;
    } catch (RuntimeException e) {
      release();
      throw e;
    }
  }

  /**
   * Captures a JPEG image from the phone-camera and releases the camera.
   *
   * @return the captured image
   * @throws MediaException if an MMAPI error occurs
   */
  public static byte[] takeSnapshot() throws MediaException {
    // start must have succeeded first. Otherwise videoControl is null and the snapshot fails with
    // NullPointerException.
    if (!isSupported()) {
      throw new MediaException(
          "PhoneCameraSystem.getSnapshotAndTurnOff(): not supported");
    }

    // Final output parameters
    final int[] dimensions;
    if (snapshotWidth > 0 && snapshotHeight > 0) {
        dimensions = new int[] { snapshotWidth, snapshotHeight };
    } else {
        dimensions = ImageUtil.computeDownscaledDimensions(
            videoControl.getSourceWidth(),   // original width/height
            videoControl.getSourceHeight(),
            ImageUtil.getMaxWidth(), // maximun width allowed
            ImageUtil.getMaxHeight()); // maximun height allowed
    }

    byte[] result = null;
    try {
        // This early return still passes through the finally block, so the camera is released.
        if (noDimensions) {
            return getSnapshot("encoding=jpeg");
        }
        // Only one retry is made, without width and height. If it also fails, its MediaException
        // propagates after release.
        try {
            result = getSnapshot("encoding=jpeg&" + "width="
                + dimensions[0] + "&" + "height=" + dimensions[1]);
        } catch (MediaException e) {
            // retry without dimensions
            result = getSnapshot("encoding=jpeg");
        }

    } finally {
        // The camera is closed after every attempt, so start must run again before the next
        // snapshot.
        release();
    }
    return result;
  }

  private static byte[] getSnapshot(String encoding) throws MediaException {
      try {
          byte[] result = videoControl.getSnapshot(encoding);
          // Null and empty results become MediaException, so they trigger the retry above and
          // callers never get an empty image.
          if (result == null) {
              throw new MediaException(
              "VideoControl.getSnapshot(" + encoding + ") returned null");
          }
          if (result.length == 0) {
              throw new MediaException(
              "VideoControl.getSnapshot(" + encoding + ") returned an empty array");
          }
          LogService.log("getSnapshot(" + encoding
              + ") produced an image of size " + result.length + " bytes");
          return result;
      } catch (MediaException e) {
          LogService.logExceptionWithMessage(
              "getSnapshot(" + encoding + ") threw exception", e);
          throw e;
      }
  }

  /**
   * Hides the live preview.
   */
  public static void hidePreview() {
    videoControl.setVisible(false);
  }

  /** Releases the camera. */
  public static void release() {
    videoControl = null;
    if (player != null) {
        player.close();
        player = null;
    }
  }

  /**
   * Creates and returns a MMAPI player, trying the configured capture locator
   * first.
   *
   * @return the MMAPI player ready to use
   * @throws MediaException if no player could be created
   * @throws IOException if an error occurs starting the camera
   */
  private static Player createPlayer() throws MediaException, IOException {
    final Vector locators = new Vector();
    final String proto = "capture://";
    locators.addElement(proto + "video");
    locators.addElement(proto + "image");
    final String playerArg = InputUtil.orEmpty(
        AppConfig.getHost().getProperty("CameraPlayerArg"));
    if (playerArg.length() > 0) {
        locators.removeElement(playerArg);
        locators.insertElementAt(playerArg, 0);
    }
    // The list always holds at least two locators, so e is set whenever the loop ends. Only the
    // last failure is thrown.
    Exception e = null;
    for (int i = 0; i < locators.size(); i++) {
        try {
            return Manager.createPlayer((String) locators.elementAt(i));
        } catch (MediaException e1) {
            e = e1;
        } catch (IOException e1) {
            e = e1;
        }
    }
    if (e instanceof IOException) {
        throw (IOException) e;
    }
    throw (MediaException) e;
  }
}
