package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A tagged binary message in the protocol buffer wire format, described by a
 * ProtoMessageType. Each field holds a list of values (one unless the field
 * is repeated): Long for integer types, Boolean, Double, String or byte[] for
 * data fields, ProtoMessage for message and group fields.
 */
public class ProtoMessage {

  /**
   * The wire type is the low three bits of each key and the tag is the rest. Example: tag 1 as a
   * varint gives key 8.
   */
  private static final int WIRE_VARINT = 0;
  private static final int WIRE_FIXED64 = 1;
  private static final int WIRE_LENGTH_DELIMITED = 2;
  private static final int WIRE_START_GROUP = 3;
  private static final int WIRE_END_GROUP = 4;
  private static final int WIRE_FIXED32 = 5;

  /**
   * May be null. fieldType is then 16 on both read and write.
   */
  private ProtoMessageType type;
  /**
   * Keyed by Integer tag. Each value is a non-empty Vector, because setField(null) and remove()
   * drop the lists that would otherwise be empty.
   */
  private final Hashtable values = new Hashtable();

  public ProtoMessage(ProtoMessageType type) {
    this.type = type;
  }

  // -- access ------------------------------------------------------------

  private Vector list(int tag, boolean create) {
    Integer key = new Integer(tag);
    Vector v = (Vector) values.get(key);
    if (v == null && create) {
      v = new Vector();
      values.put(key, v);
    }
    return v;
  }

  /** Removes all values. */
  public void clear() {
    values.clear();
  }

  /** Returns true if the field has a value. */
  public boolean has(int tag) {
    return getCount(tag) > 0;
  }

  /** Returns the number of values of the field. */
  public int getCount(int tag) {
    Vector v = list(tag, false);
    return v == null ? 0 : v.size();
  }

  /**
   * Missing values fall back to the type's default only at index 0, and never for nested message
   * fields, whose data is their type. So getCount can be 0 while getLong returns a non-zero
   * default.
   */
  private Object getValue(int tag, int index) {
    Vector v = list(tag, false);
    if (v == null || index >= v.size()) {
      if (index == 0 && type != null) {
        Object dflt = type.getData(tag);
        if (!(dflt instanceof ProtoMessageType)) {
          return dflt;
        }
      }
      return null;
    }
    return v.elementAt(index);
  }

  /** Sets the only value of the field; null removes it. */
  public void setField(int tag, Object value) {
    // Removing the field makes has() false, and later reads fall back to the default.
    if (value == null) {
      values.remove(new Integer(tag));
      return;
    }
    Vector v = list(tag, true);
    // Replaces all the values of a repeated field with this one.
    v.removeAllElements();
    v.addElement(value);
  }

  /** Adds a value to a repeated field. */
  public void addField(int tag, Object value) {
    list(tag, true).addElement(value);
  }

  /** Removes the value at index from a repeated field. */
  public void remove(int tag, int index) {
    Vector v = list(tag, false);
    if (v != null && index < v.size()) {
      v.removeElementAt(index);
      // Keeps the map free of empty lists.
      if (v.size() == 0) {
        values.remove(new Integer(tag));
      }
    }
  }

  public void setInt(int tag, int value) {
    // Stored as a Long, the same as parsed integers, so getLong sees one type either way.
    setField(tag, new Long(value));
  }

  public void setLong(int tag, long value) {
    setField(tag, new Long(value));
  }

  /**
   * Absent or non-numeric values read as 0. Integer and Boolean values set by callers are
   * converted too.
   */
  public long getLong(int tag) {
    Object o = getValue(tag, 0);
    if (o instanceof Long) {
      return ((Long) o).longValue();
    }
    if (o instanceof Integer) {
      return ((Integer) o).intValue();
    }
    if (o instanceof Boolean) {
      return ((Boolean) o).booleanValue() ? 1 : 0;
    }
    return 0;
  }

  public int getInt(int tag) {
    // Keeps only the low 32 bits of the long.
    return (int) getLong(tag);
  }

  public String getString(int tag) {
    return getString(tag, 0);
  }

  public String getString(int tag, int index) {
    Object o = getValue(tag, index);
    // Raw bytes, e.g. a field whose type was not text when parsed, are decoded as text on read.
    if (o instanceof byte[]) {
      return IoUtil.decodeString((byte[]) o, 0, ((byte[]) o).length, true);
    }
    return o == null ? null : o.toString();
  }

  public ProtoMessage getMessage(int tag, int index) {
    Object o = getValue(tag, index);
    if (o instanceof byte[] && type != null
        && type.getData(tag) instanceof ProtoMessageType) {
      // a nested message kept as bytes, e.g. set before its type was known
      ProtoMessage m = new ProtoMessage((ProtoMessageType) type.getData(tag));
      try {
        m.parse((byte[]) o);
      } catch (IOException e) {
        // Parse failures surface as an unchecked exception, since this getter declares none.
        throw new IllegalArgumentException(e.toString());
      }
      return m;
    }
    return (ProtoMessage) o;
  }

  // -- reading -----------------------------------------------------------

  /** Replaces the content by the message encoded in data. */
  public void parse(byte[] data) throws IOException {
    parse(new ByteArrayInputStream(data));
  }

  /** Replaces the content by the message read from the stream up to its end. */
  public void parse(InputStream in) throws IOException {
    // Clear first: addField appends, so without this repeated fields would keep their old values.
    clear();
    // -1 means no group is open, so only the end of the stream ends the read.
    readFields(in, -1);
  }

  /** Reads fields until the end of the stream, or the end of group endTag. */
  private void readFields(InputStream in, int endTag) throws IOException {
    while (true) {
      long key = readVarint(in, true);
      // -1 comes only from a clean end before a key; inside a group that is an error.
      if (key == -1) {
        if (endTag != -1) {
          throw new IOException("Unterminated group " + endTag);
        }
        return;
      }
      // Example: key 0x1A is tag 3 with wire type 2.
      int tag = (int) (key >>> 3);
      int wire = (int) key & 7;
      int fieldType = type == null ? 16 : type.getType(tag);
      Object value;
      switch (wire) {
        case WIRE_VARINT: {
          long v = readVarint(in, false);
          if (fieldType == ProtoMessageType.TYPE_SINT32
              || fieldType == ProtoMessageType.TYPE_SINT64) {
            // ZigZag decoding: 1 becomes -1, 2 becomes 1, 3 becomes -2.
            v = (v >>> 1) ^ -(v & 1);
          }
          value = fieldType == ProtoMessageType.TYPE_BOOL
              ? (Object) (v != 0 ? Boolean.TRUE : Boolean.FALSE) : new Long(v);
          break;
        }
        case WIRE_FIXED64: {
          long v = readFixed(in, 8);
          value = fieldType == ProtoMessageType.TYPE_DOUBLE
              ? (Object) new Double(Double.longBitsToDouble(v)) : new Long(v);
          break;
        }
        case WIRE_FIXED32: {
          long v = readFixed(in, 4);
          if (fieldType == ProtoMessageType.TYPE_FLOAT) {
            value = new Double(Float.intBitsToFloat((int) v));
          } else if (fieldType == ProtoMessageType.TYPE_SFIXED32) {
            // Sign-extends: 0xFFFFFFFF reads as -1 for sfixed32 and as 4294967295 otherwise.
            value = new Long((int) v);
          } else {
            value = new Long(v);
          }
          break;
        }
        case WIRE_LENGTH_DELIMITED: {
          int len = (int) readVarint(in, false);
          byte[] bytes = IoUtil.readFully(in, len);
          // Nested messages are parsed only when the type names their message type. Otherwise the
          // bytes stay raw, and getMessage can parse them later.
          if (fieldType == ProtoMessageType.TYPE_MESSAGE
              && type.getData(tag) instanceof ProtoMessageType) {
            ProtoMessage m = new ProtoMessage((ProtoMessageType) type.getData(tag));
            m.parse(bytes);
            value = m;
          } else if (fieldType == ProtoMessageType.TYPE_TEXT
              || fieldType == ProtoMessageType.TYPE_STRING) {
            value = IoUtil.decodeString(bytes, 0, bytes.length, true);
          } else {
            value = bytes;
          }
          break;
        }
        case WIRE_START_GROUP: {
          Object nested = type == null ? null : type.getData(tag);
          ProtoMessage m = new ProtoMessage(
              nested instanceof ProtoMessageType ? (ProtoMessageType) nested : null);
          // A group reads from the same stream up to its matching end-group key.
          m.readFields(in, tag);
          value = m;
          break;
        }
        case WIRE_END_GROUP:
          // An end key must match the open group's tag. At top level endTag is -1, so any end key
          // fails there.
          if (tag != endTag) {
            throw new IOException("Unexpected end of group " + tag);
          }
          return;
        default:
          throw new IOException("Unknown wire type " + wire);
      }
      // Every value is appended, so repeated fields keep their wire order.
      addField(tag, value);
    }
  }

  /**
   * Reads 7-bit groups, low group first, and takes at most 10 bytes. Example: bytes 0xAC 0x02 give
   * 300. With eofAllowed, -1 is returned only if the stream ends before the first byte.
   */
  private static long readVarint(InputStream in, boolean eofAllowed) throws IOException {
    long result = 0;
    int shift = 0;
    while (true) {
      int b = in.read();
      if (b < 0) {
        if (shift == 0 && eofAllowed) {
          return -1;
        }
        throw new IOException("Truncated message");
      }
      result |= ((long) (b & 0x7f)) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
      shift += 7;
      if (shift >= 64) {
        throw new IOException("Malformed varint");
      }
    }
  }

  /**
   * Low byte first. Example: bytes 01 00 00 00 give 1.
   */
  private static long readFixed(InputStream in, int size) throws IOException {
    long result = 0;
    for (int i = 0; i < size; i++) {
      int b = in.read();
      if (b < 0) {
        throw new IOException("Truncated message");
      }
      result |= ((long) b) << (8 * i);
    }
    return result;
  }

  // -- writing -----------------------------------------------------------

  /** Writes the message in the protocol buffer wire format. */
  public void writeTo(OutputStream out) throws IOException {
    // Fields are written in increasing tag order, and the values of each field in insertion order.
    Vector tags = sortedTags();
    for (int t = 0; t < tags.size(); t++) {
      int tag = ((Integer) tags.elementAt(t)).intValue();
      Vector v = list(tag, false);
      for (int i = 0; i < v.size(); i++) {
        writeValue(out, tag, v.elementAt(i));
      }
    }
  }

  /** Returns the encoded message. */
  public byte[] toByteArray() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeTo(out);
    return out.toByteArray();
  }

  /**
   * Insertion sort over the Hashtable keys, whose enumeration order is unspecified.
   */
  private Vector sortedTags() {
    Vector tags = new Vector();
    java.util.Enumeration e = values.keys();
    while (e.hasMoreElements()) {
      Integer tag = (Integer) e.nextElement();
      int pos = 0;
      while (pos < tags.size()
          && ((Integer) tags.elementAt(pos)).intValue() < tag.intValue()) {
        pos++;
      }
      tags.insertElementAt(tag, pos);
    }
    return tags;
  }

  private void writeValue(OutputStream out, int tag, Object value) throws IOException {
    int fieldType = type == null ? 16 : type.getType(tag);
    // Nested messages are written as length-delimited bytes, unless the field is a group, which is
    // framed by start and end keys instead.
    if (value instanceof ProtoMessage) {
      ProtoMessage m = (ProtoMessage) value;
      if (fieldType == ProtoMessageType.TYPE_GROUP) {
        writeVarint(out, (tag << 3) | WIRE_START_GROUP);
        m.writeTo(out);
        writeVarint(out, (tag << 3) | WIRE_END_GROUP);
      } else {
        writeBytes(out, tag, m.toByteArray());
      }
    } else if (value instanceof String) {
      writeBytes(out, tag, IoUtil.getBytes((String) value));
    } else if (value instanceof byte[]) {
      writeBytes(out, tag, (byte[]) value);
    } else if (value instanceof Double) {
      double d = ((Double) value).doubleValue();
      if (fieldType == ProtoMessageType.TYPE_FLOAT) {
        writeVarint(out, (tag << 3) | WIRE_FIXED32);
        // The stored Double is narrowed to a 32-bit float here.
        writeFixed(out, Float.floatToIntBits((float) d), 4);
      } else {
        writeVarint(out, (tag << 3) | WIRE_FIXED64);
        writeFixed(out, Double.doubleToLongBits(d), 8);
      }
    } else {
      long v;
      if (value instanceof Boolean) {
        v = ((Boolean) value).booleanValue() ? 1 : 0;
      } else if (value instanceof Integer) {
        v = ((Integer) value).intValue();
      } else {
        // Any other value must be a Long; other types throw ClassCastException.
        v = ((Long) value).longValue();
      }
      switch (fieldType) {
        case ProtoMessageType.TYPE_FIXED64:
        case ProtoMessageType.TYPE_SFIXED64:
          writeVarint(out, (tag << 3) | WIRE_FIXED64);
          writeFixed(out, v, 8);
          break;
        case ProtoMessageType.TYPE_FIXED32:
        case ProtoMessageType.TYPE_SFIXED32:
          writeVarint(out, (tag << 3) | WIRE_FIXED32);
          writeFixed(out, v, 4);
          break;
        case ProtoMessageType.TYPE_SINT32:
        case ProtoMessageType.TYPE_SINT64:
          writeVarint(out, (tag << 3) | WIRE_VARINT);
          // ZigZag encoding: -1 becomes 1, 1 becomes 2, -2 becomes 3.
          writeVarint(out, (v << 1) ^ (v >> 63));
          break;
        default:
          writeVarint(out, (tag << 3) | WIRE_VARINT);
          // Negative values take the full 10 bytes, because the sign bits are kept.
          writeVarint(out, v);
      }
    }
  }

  private static void writeBytes(OutputStream out, int tag, byte[] data) throws IOException {
    writeVarint(out, (tag << 3) | WIRE_LENGTH_DELIMITED);
    writeVarint(out, data.length);
    out.write(data);
  }

  private static void writeVarint(OutputStream out, long value) throws IOException {
    // The unsigned shift makes negative values end. Example: 300 writes 0xAC 0x02.
    while ((value & ~0x7fL) != 0) {
      out.write((int) ((value & 0x7f) | 0x80));
      value >>>= 7;
    }
    out.write((int) value);
  }

  private static void writeFixed(OutputStream out, long value, int size) throws IOException {
    for (int i = 0; i < size; i++) {
      // Low byte first, matching readFixed.
      out.write((int) (value >> (8 * i)) & 0xff);
    }
  }
}
