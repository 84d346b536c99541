package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A record that writes a header and an optional data tail to a stream.
 */
public class SerializedRecord extends CacheableResource {

  /**
   * The header is built lazily and cached. setVersion and reset discard it so it gets rebuilt.
   */
  public StreamSource tail;
  public byte[] header;

  public SerializedRecord(String name) {
    super(name, 1);
    // Every constructor sets flags to 256.
    setFlags(256);
  }

  public SerializedRecord(String name, int version) {
    super(name, version);
    setFlags(256);
  }

  public SerializedRecord(String name, int version, byte[] data) {
    this(name, version, new ByteArrayDataSource(data));
  }

  public SerializedRecord(String name, int version, StreamSource tailSource) {
    super(name, version);
    setFlags(256);
    setTail(tailSource);
  }

  public synchronized void setVersion(int version) {
    super.setVersion(version);
    header = null;
  }

  /**
   * Returns the tail only, without the header. tail must not be null here.
   */
  public synchronized byte[] readBytes() throws IOException {
    InputStream in = tail.openStream();
    return IoUtil.readFully(in, tail.length());
  }

  private void ensureHeader() throws IOException {
    if (null == header) {
      buildRecordHeader();
    }
  }

  /**
   * Header layout is version (short), name (writeUTF, 2-byte length + bytes), flags (short), and
   * tail length (int, 0 without a tail). Name "ab" gives 2+4+2+4 = 12 bytes.
   */
  private void buildRecordHeader() throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buffer);

    out.writeShort(getVersion());
    out.writeUTF(getName());
    out.writeShort(getFlags());
    
    if (tail != null) {
      out.writeInt(tail.length());
    } else {
      out.writeInt(0);
    }

    out.close();
    buffer.close();
    header = buffer.toByteArray();
  }

  public synchronized void reset() {
    super.reset();
    header = null;
  }

  /**
   * The length is the header plus the tail, and matches what openStream yields.
   */
  public synchronized int getLength() throws IOException {
    ensureHeader();
    int result = header.length;
    if (tail != null) {
      result += tail.length();
    }
    return result;
  }

  public synchronized InputStream openStream() throws IOException {
    ensureHeader();
    if (tail == null) {
      return new ByteArrayInputStream(header);
    } else {
      return new ConcatInputStream(
          new ByteArrayInputStream(header),
          tail.openStream());
    }
  }

  private void setTail(StreamSource tailSource) {
    // This does not reset the header. Only the constructor calls it, before any header exists.
    this.tail = tailSource;
  }

}
