/*
 * Keeps a keyed record's value as a slice (array, offset, length) of a byte array. That array is
 * either the caller's own array or a block's serialized buffer shared with other records. The
 * encoded form is the key in writeUTF form, an int length and the value bytes, and size() counts
 * exactly those parts.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Record
{
  public final String key;
  private byte[] data;
  private int offset;
  public int length;
  private int position;

  public Record(String key)
  {
    this.data = new byte[0];
    this.offset = 0;
    this.length = 0;
    this.key = key;
  }

  /**
   * Keeps the caller's array itself without copying, so later changes to that array show in this
   * record.
   */
  public void setData(byte[] data)
  {
      this.data = data;
      this.offset = 0;
      this.length = data.length;
  }

  public void write(DataOutput out, int bytesWritten)
    throws IOException
  {
    out.writeUTF(this.key);
    out.writeInt(this.length);
    out.write(this.data, this.offset, this.length);

    // Saves where the value bytes will sit in the finished buffer: bytesWritten plus the 4-byte
    // length and the encoded key. attachData later turns this position into the offset.
    this.position = (bytesWritten + 4 + keyEncodedSize());
  }

  public void attachData(byte[] data)
  {
    this.data = data;
    this.offset = this.position;
  }

  public static Record read(DataInput in, byte[] data, int offset)
    throws IOException
  {
    String key = in.readUTF();
    int length = in.readInt();
    in.skipBytes(length);
    Record result = new Record(key);
    result.data = data;
    // The stream only skips the value; the slice offset comes from the caller's running offset,
    // not from the stream.
    result.offset = (offset + 4 + result.keyEncodedSize());
    result.length = length;
    return result;
  }

  public int size()
  {
    return sizeFor(this.key, this.length);
  }

  public int keyEncodedSize()
  {
    return encodedKeyLength(this.key);
  }

  /**
   * Compares in place against the slice, without copying; a length mismatch returns false at once.
   */
  public boolean matches(byte[] data)
  {
    if (data.length != this.length) 
	{
        return false;
    }
    for (int i = 0; i < this.length; i++)
    {
      if (this.data[(this.offset + i)] != data[i])
      {
        return false;
      }
    }
    return true;
  }

  public byte[] getData()
  {
    byte[] result = new byte[this.length];
    System.arraycopy(this.data, this.offset, result, 0, this.length);

    return result;
  }

  public static int sizeFor(String key, int dataLength)
  {
    return 4 + encodedKeyLength(key) + dataLength;
  }

  public static int overheadFor(String key)
  {
    return 4 + encodedKeyLength(key);
  }

  public static int encodedKeyLength(String key)
  {
    return StringUtil.utf8Length(key) + 2;
  }
}
