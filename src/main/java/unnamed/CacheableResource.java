/*
 * Serves a resource as a 7-byte header followed by the subclass's content stream. The header holds
 * the length as an int, a zero byte and the flags as a short, all big-endian through
 * DataOutputStream. getSize and getStream rebuild the header on every call, so changed flags or
 * length show up, and the header field is shared state guarded by the object's lock in those
 * methods.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CacheableResource extends Cacheable {

  private String name;
  private int version;
  private int flags;
  private byte[] header;

  public CacheableResource() {}

  public CacheableResource(String name, int version) {
    setName(name);
    setVersion(version);
  }

  public abstract int getLength() throws IOException;

  public abstract InputStream openStream() throws IOException;

  public byte[] buildHeader() throws IOException {
    // The size is 4 + 1 + 2 = 7, matching the writes below.
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(7);
    DataOutputStream out = new DataOutputStream(bytesOut);
    out.writeInt(getLength()); // 4
    out.writeByte(0); // 1
    // writeShort keeps only the low 16 bits of flags.
    out.writeShort(flags); // 2
    out.close();
    bytesOut.close();
    header = bytesOut.toByteArray();
    return header;
  }

  public synchronized void invalidate() {
    header = null;
  }

  public synchronized int getSize() throws IOException {
    buildHeader();
    // Both the header's length field and this sum come from getLength, e.g. 100 content bytes give
    // a size of 107.
    return header.length + getLength();
  }

  public synchronized InputStream getStream() throws IOException {
    buildHeader();
    return new ConcatInputStream(new ByteArrayInputStream(header),
                                 openStream());
  }

  public final synchronized String getName() {
    return name;
  }

  public final synchronized int getVersion() {
    return version;
  }

  public final synchronized void setFlags(int flags) {
    this.flags = flags;
  }

  public final synchronized int getFlags() {
    return flags;
  }

  /** Prepares the request to be written (again). */
  public synchronized void reset() {
    // This only drops the header; getSize and getStream rebuild it anyway.
    invalidate();
  }

  public synchronized void setName(String name) {
    this.name = name;
  }

  public synchronized void setVersion(int version) {
    this.version = version;
  }
}
