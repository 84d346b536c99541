package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class PhoneAlbums {
  /**
   * Newest first. The sign of the long difference is returned rather than a cast, so large gaps
   * cannot overflow an int. Example: o1 at 3000 and o2 at 5000 give 2000, so 1, and o2 sorts
   * first.
   */
  public static final Comparison NEWEST_FIRST = new Comparison() {
    public int compare(Object o1, Object o2) {
      long lastModified1 = ((PhonePhoto) o1).getLastModified();
      long diff = ((PhonePhoto) o2).getLastModified() - lastModified1;
      return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
    }
  };

  /**
   * Detects if this SDK supports the photo-picker on device.
   */
  public static boolean isSupported() {
    // Needs both the FileConnection API property and an initialized AppConfig.masfInitialized.
    boolean result = (System.getProperty("microedition.io.file.FileConnection.version") != null)
        && AppConfig.masfInitialized;
    LogService.log("PhoneAlbumSystem.isSupported(): " + result);
    return result;
  }

  /**
   * Always throws, so the class is used only through its static methods.
   */
  private PhoneAlbums() throws Exception {
    throw new IllegalStateException(
        "PhoneAlbumSystem is not meant to be instantiated.");
  }

  /**
   * Returns the URL of the photo root directory.
   * Example, non-empty: <code>file:///root1/album/</code>.
   */
  public static String getPhotosRoot() {
    String photoDir = InputUtil.orEmpty(
        System.getProperty("fileconn.dir.photos"));
    LogService.log("PhoneAlbumSystem: fileconn.dir.photos = " + photoDir);

    if (photoDir.length() == 0) {
      // No fallback to another directory property is attempted.
    }

    // Valid values might still not contain protocol and start with "/".
    // Use the first filesystem's name as default in this case.
    if (photoDir.indexOf(":") == -1) {
      // Any value without a colon, including an empty one, is replaced by the first filesystem
      // root.
      photoDir = "file:///" +
          FileSystemRegistry.listRoots().nextElement();
    }
    return photoDir;
  }

  /**
   * Returns an empty Vector, never null, when photo picking is unsupported.
   */
  public static Vector listPhotos() {
    Vector photos = new Vector();
    if (isSupported()) {
      scanDirectory(photos, getPhotosRoot());
    }
    return photos;
  }

  /**
   * Scans the given directory for photos and adds them to a given list.
   * Entries that are not photos are recursively scanned in the same way.
   */
  private static void scanDirectory(Vector photos, String location) {
    FileConnection fc = null;
    // Subdirectories are scanned only after this connection is closed, so at most one connection
    // is open at a time.
    Vector newRoots = new Vector();
    try {
      LogService.log(
          "PhoneAlbumSystem: trying to open connection to " + location);
      fc = (FileConnection) Connector.open(location);
      if (fc.isDirectory()) {
        LogService.log("PhoneAlbumSystem: " + location + " is a directory");
        Enumeration enume = fc.list();
        while (enume.hasMoreElements()) {
          // list() returns names relative to the directory, so they are appended to the directory
          // URL.
          String name = location + enume.nextElement();
          if (PhonePhoto.isImageFile(name)) {
            LogService.log("PhoneAlbumSystem: " + name + " is a photo");
            photos.addElement(new PhonePhoto(name));
          } else {
            LogService.log("PhoneAlbumSystem: adding to newRoots: " + name);
            // Non-image entries are queued as well. Those that are not directories are opened,
            // logged and skipped.
            newRoots.addElement(name);
          }
        }
      } else {
        LogService.log(
            "PhoneAlbumSystem: " + location + " is not a directory");
      }
    } catch (IOException e) {
      LogService.logExceptionWithMessage("PhoneAlbumSystem: got exception: ", e);
    } catch (SecurityException e) {
      LogService.logExceptionWithMessage("PhoneAlbumSystem: got exception: ", e);
      // No permission to list this directory - skip.
    } finally {
      FileConnectionUtil.closeQuietly(fc);
    }
    for (int i = 0; i < newRoots.size(); i++) {
      scanDirectory(photos, (String) newRoots.elementAt(i));
    }
  }
}
