package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * One part of a request or a reply: a content type, header properties and the
 * data. Serialized as
 * UTF contentType | u16 n | n x (UTF name, UTF value) | i32 length | data.
 */
public class MessagePart implements StreamSource {

  private final String contentType;
  private final ByteArrayDataSource source;
  private final Vector names = new Vector();
  private final Vector values = new Vector();
  /**
   * Cached serialized header. It is reset whenever a property changes or the part is reopened, so
   * its bytes always match the current properties.
   */
  private byte[] header;

  public MessagePart(String contentType, byte[] data) {
    this.contentType = contentType;
    this.source = new ByteArrayDataSource(data);
  }

  /** Sets a header property of this part, replacing one of the same name. */
  public synchronized void setProperty(String name, String value) {
    int index = names.indexOf(name);
    if (index >= 0) {
      values.setElementAt(value, index);
    } else {
      names.addElement(name);
      values.addElement(value);
    }
    // Drop the cached header so the next length() or openStream() includes this change.
    header = null;
  }

  public synchronized String getProperty(String name) {
    int index = names.indexOf(name);
    return index >= 0 ? (String) values.elementAt(index) : null;
  }

  public String getContentType() {
    return contentType;
  }

  public synchronized String[] getPropertyNames() {
    String[] result = new String[names.size()];
    names.copyInto(result);
    return result;
  }

  public synchronized String[] getPropertyValues() {
    String[] result = new String[values.size()];
    values.copyInto(result);
    return result;
  }

  /** Returns the data of this part. */
  public StreamSource getSource() {
    return source;
  }

  /** Prepares the part to be written again. */
  public synchronized void open() {
    // The header is dropped too, so the next write rebuilds it from the current properties.
    header = null;
    source.open();
  }

  /**
   * Built once and shared by length() and openStream(), so the size and the bytes agree. Example:
   * type "a" with no properties gives 3 + 2 + 4 = 9 bytes.
   */
  private synchronized byte[] getHeader() throws IOException {
    if (header == null) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // A null type is written as an empty string, so it reads back as an empty string rather than
      // null.
      out.writeUTF(contentType == null ? "" : contentType);
      // The count is written as 16 bits and read back with readUnsignedShort.
      out.writeShort(names.size());
      for (int i = 0; i < names.size(); i++) {
        out.writeUTF((String) names.elementAt(i));
        out.writeUTF((String) values.elementAt(i));
      }
      // The data length goes last in the header, so a reader knows how many bytes follow.
      out.writeInt(source.length());
      out.close();
      header = bytes.toByteArray();
    }
    return header;
  }

  /** Length of the serialized part. */
  public int length() throws IOException {
    return getHeader().length + source.length();
  }

  /** The serialized part. */
  public InputStream openStream() throws IOException {
    return new ConcatInputStream(new ByteArrayInputStream(getHeader()), source.openStream());
  }

  /** Reads a part written by openStream(). */
  public static MessagePart deserialize(DataInputStream in) throws IOException {
    String type = in.readUTF();
    int count = in.readUnsignedShort();
    String[] n = new String[count];
    String[] v = new String[count];
    for (int i = 0; i < count; i++) {
      n[i] = in.readUTF();
      v[i] = in.readUTF();
    }
    // A negative length is rejected before any bytes are read for the data.
    int length = in.readInt();
    if (length < 0) {
      throw new IOException("Bad part length " + length);
    }
    MessagePart entry = new MessagePart(type, IoUtil.readFully(in, length));
    // Properties are set after construction. If a name appears twice, the last value wins and
    // keeps the first name's position.
    for (int i = 0; i < count; i++) {
      entry.setProperty(n[i], v[i]);
    }
    return entry;
  }
}
