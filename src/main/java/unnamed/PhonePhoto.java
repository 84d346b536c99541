package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class PhonePhoto {

  private long lastModified;
  private byte[] imageBytes;
  private String path;

  public PhonePhoto(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public long getLastModified() {
    // Zero means "not yet read". If the file cannot be opened or reports 0, every call tries
    // again.
    if (lastModified == 0) {
      FileConnection fileConn = null;
      try {
        fileConn = (FileConnection) Connector.open(path);
        // IO and security errors are swallowed, and the method returns 0.
        lastModified = fileConn.lastModified();
      } catch (IOException e) {
      } catch (SecurityException e) {
      } finally {
        IoUtil.closeConnection(fileConn);
      }
    }
    return lastModified;
  }

  public byte[] getImage() throws IOException, SecurityException {
    // Bytes are cached after the first successful read and kept for this object's lifetime.
    if(imageBytes != null) {
      return imageBytes;
    }

    FileConnection fileConn = null;
    DataInputStream is = null;
    try {
      LogService.log("PhonePhoto.getImage(): Trying to open image "
          + path);
      
      // Unlike getLastModified, open and read errors propagate to the caller. The finally block
      // still closes the stream and connection.
      fileConn = (FileConnection) Connector.open(path);
      is = fileConn.openDataInputStream();
      imageBytes = IoUtil.readFully(is);
      LogService.log(
              "PhonePhoto.getImage(): Got all bytes for file: " + path);

    } finally {
        IoUtil.closeQuietly(is);
        IoUtil.closeConnection(fileConn);
    }
    return imageBytes;
  }

  public static boolean isImageFile(String path) {
    // The extension match ignores case.
    path = path.toLowerCase();
    return (path.endsWith(".jpeg")
        || path.endsWith(".jpg")
        || path.endsWith(".png")
        || path.endsWith(".gif"));
  }


}
