package unnamed;

/**
 * Encodes a value as one field of the comma-separated client string of the
 * session header: '%', ',' and characters outside printable ASCII are
 * written as %XX of their UTF-8 bytes; null becomes "".
 */
public class Encoder {

  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  private Encoder() {
  }

  public static String encode(String value) {
    if (value == null) {
      return "";
    }
    byte[] bytes = IoUtil.getBytes(value);
    StringBuffer sb = new StringBuffer(bytes.length);
    for (int i = 0; i < bytes.length; i++) {
      int b = bytes[i] & 0xff;
      // Escapes space, control bytes, bytes 0x7f and above (so every UTF-8 multibyte byte), '%'
      // and ','; e.g. ',' becomes %2C and 'é' becomes %C3%A9.
      if (b <= ' ' || b >= 0x7f || b == '%' || b == ',') {
        sb.append('%');
        sb.append(HEX[b >> 4]);
        sb.append(HEX[b & 0x0f]);
      } else {
        // All other bytes are printable ASCII, so a byte equals its char.
        sb.append((char) b);
      }
    }
    return sb.toString();
  }
}
