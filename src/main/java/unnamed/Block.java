/*
 * Holds one block of a record store in memory: a set of keyed records whose byte total, including
 * an 8-byte header, is tracked as records change, and which is converted to and from one byte
 * array. serialize writes the header (payload size, record count) and then each record. It then
 * repoints every record at the produced array. deserialize rebuilds records as slices of the
 * payload it reads. A dirty flag, set by every change and cleared by markClean, tells the owner
 * whether the block must be written again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Block
{
  public final Integer id;
  public final int capacity;
  public final Hashtable records = new Hashtable();
  /**
   * Starts at 8 for the two header ints that serialize writes; each record then adds its
   * Record.size().
   */
  private int usedBytes = 8;

  private boolean dirty = false;

  public Block(Integer id, int capacity)
  {
    this.id = id;
    this.capacity = capacity;
  }

  public Record getRecord(String key)
  {
    return (Record)this.records.get(key);
  }

  public void putRecord(String key, byte[] data)
  {
    Record result = getRecord(key);
    if (result != null)
    {
      // The old size is subtracted before setData, because setData changes the length that size()
      // is computed from.
      this.usedBytes -= result.size();
    }
    else 
	{
	    result = new Record(key);
	    this.records.put(key, result);
    }
    result.setData(data);
    this.usedBytes += result.size();
    this.dirty = true;
  }

  public void removeRecord(Record r)
  {
    this.usedBytes -= r.size();
    this.records.remove(r.key);
    this.dirty = true;
  }

  public int usedBytes()
  {
    return this.usedBytes;
  }

  public boolean isEmpty()
  {
    return this.records.isEmpty();
  }

  public boolean isDirty()
  {
    return this.dirty;
  }

  public void markClean()
  {
    this.dirty = false;
  }

  public byte[] serialize()
    throws IOException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(this.capacity);
    DataOutputStream out = new DataOutputStream(bos);

    int size = usedBytes() - 8;
    int numRecords = this.records.size();
    out.writeInt(size);
    out.writeInt(numRecords);

    int bytesWritten = 8;
    Enumeration e = this.records.elements();
    while (e.hasMoreElements()) {
		((Record)e.nextElement()).write(out, bytesWritten);
		// The running stream size lets each record learn where its value lands: with the 8-byte
		// header and key "ab" (4 encoded bytes), the first value starts at 8 + 4 + 4 = 16.
		bytesWritten = bos.size();
    }
    byte[] result = bos.toByteArray();
    // Positions were saved per record in the first pass, so the enumeration order here does not
    // matter.
    Enumeration e2 = this.records.elements();
    while (e2.hasMoreElements()) 
	{
		((Record)e2.nextElement()).attachData(result);
    }

    return result;
  }

  public void deserialize(DataInput in)
    throws IOException
  {
    int size = in.readInt();
    int numRecords = in.readInt();
    byte[] data = new byte[size];
    in.readFully(data);
    // The record offsets below are relative to the payload array, which excludes the header, so
    // they start at 0.
    this.usedBytes = (8 + size);

    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bis);
    int offset = 0;
    for (int i = 0; i < numRecords; i++)
    {
      Record r = Record.read(dis, data, offset);
      this.records.put(r.key, r);
      offset += r.size();
    }
  }
}
