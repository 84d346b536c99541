package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and byte helpers: reading, copying, closing, UTF-8 coding.
 */
public class IoUtil {

  private IoUtil() {
  }

  /** Closes the stream, ignoring errors; null is allowed. */
  public static void closeQuietly(InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (IOException e) {
        // ignored
      }
    }
  }

  /** Closes the stream, ignoring errors; null is allowed. */
  public static void closeOutput(OutputStream out) {
    if (out != null) {
      try {
        out.close();
      } catch (IOException e) {
        // ignored
      }
    }
  }

  /** Closes the connection, ignoring errors; null is allowed. */
  public static void closeConnection(HttpChannel connection) {
    if (connection != null) {
      try {
        connection.close();
      } catch (IOException e) {
        // ignored
      }
    }
  }

  /** Closes the connection, ignoring errors; null is allowed. */
  public static void closeConnection(javax.microedition.io.Connection connection) {
    if (connection != null) {
      try {
        connection.close();
      } catch (IOException e) {
        // ignored
      }
    }
  }

  /** Copies the stream to its end into out. */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    int n;
    // Ends when read returns -1 at end of stream, and also on a read that returns 0.
    while ((n = in.read(buffer, 0, buffer.length)) > 0) {
      out.write(buffer, 0, n);
    }
  }

  /** Reads the stream to its end. */
  public static byte[] readFully(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    copy(in, out);
    return out.toByteArray();
  }

  /** Reads exactly length bytes. */
  public static byte[] readFully(InputStream in, int length) throws IOException {
    // A length of 0 returns an empty array without reading.
    byte[] data = new byte[length];
    int offset = 0;
    while (offset < length) {
      // A read may return fewer bytes than asked for, so loop until all length bytes are in. A
      // stream that ends first throws instead of returning a short array.
      int n = in.read(data, offset, length - offset);
      if (n < 0) {
        throw new IOException("Premature EOF");
      }
      offset += n;
    }
    return data;
  }

  /** Returns the UTF-8 bytes of the string. */
  public static byte[] getBytes(String s) {
    // The capacity is only a first guess; a non-ASCII char takes 2 to 4 bytes.
    ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
    for (int i = 0; i < s.length(); i++) {
      int c = s.charAt(i);
      if (c >= 0xd800 && c <= 0xdbff && i + 1 < s.length()) {
        int low = s.charAt(i + 1);
        if (low >= 0xdc00 && low <= 0xdfff) {
          c = 0x10000 + ((c - 0xd800) << 10) + (low - 0xdc00);
          i++;
        }
      }
      if (c < 0x80) {
        out.write(c);
      } else if (c < 0x800) {
        out.write(0xc0 | (c >> 6));
        out.write(0x80 | (c & 0x3f));
      } else if (c < 0x10000) {
        out.write(0xe0 | (c >> 12));
        out.write(0x80 | ((c >> 6) & 0x3f));
        out.write(0x80 | (c & 0x3f));
      } else {
        out.write(0xf0 | (c >> 18));
        out.write(0x80 | ((c >> 12) & 0x3f));
        out.write(0x80 | ((c >> 6) & 0x3f));
        out.write(0x80 | (c & 0x3f));
      }
    }
    return out.toByteArray();
  }

  /**
   * Decodes bytes to a string: as UTF-8 when utf8 is true (malformed
   * sequences become U+FFFD), else one char per byte (ISO-8859-1).
   */
  public static String decodeString(byte[] data, int offset, int length, boolean utf8) {
    StringBuffer sb = new StringBuffer(length);
    int end = offset + length;
    int i = offset;
    while (i < end) {
      // Masks to 0..255, because Java bytes are signed.
      int b = data[i++] & 0xff;
      if (!utf8 || b < 0x80) {
        sb.append((char) b);
        continue;
      }
      int extra;
      int c;
      if ((b & 0xe0) == 0xc0) {
        extra = 1;
        c = b & 0x1f;
      } else if ((b & 0xf0) == 0xe0) {
        extra = 2;
        c = b & 0x0f;
      } else if ((b & 0xf8) == 0xf0) {
        extra = 3;
        c = b & 0x07;
      } else {
        sb.append('\ufffd');
        continue;
      }
      // A sequence cut off by the end of the range gives one U+FFFD, and decoding stops there.
      if (i + extra > end) {
        sb.append('\ufffd');
        break;
      }
      boolean ok = true;
      for (int k = 0; k < extra; k++) {
        int n = data[i + k] & 0xff;
        if ((n & 0xc0) != 0x80) {
          ok = false;
          break;
        }
        c = (c << 6) | (n & 0x3f);
      }
      // Only the lead byte is consumed, so the bytes after it are decoded again as new sequences.
      if (!ok) {
        sb.append('\ufffd');
        continue;
      }
      i += extra;
      // Code points above 0xFFFF become a surrogate pair, for example 0x1F600 becomes D83D DE00.
      if (c >= 0x10000) {
        c -= 0x10000;
        sb.append((char) (0xd800 + (c >> 10)));
        sb.append((char) (0xdc00 + (c & 0x3ff)));
      } else {
        sb.append((char) c);
      }
    }
    return sb.toString();
  }
}
