package unnamed;

import java.util.Hashtable;

/**
 * The schema of a ProtoMessage: for each field tag, its type and modifier
 * (flags = modifier | type) and its default value, or for message and group
 * fields the ProtoMessageType of the nested message.
 * <p>
 * Types: 17 double, 18 float, 19 int64, 20 uint64, 21 int32, 22 fixed64,
 * 23 fixed32, 24 bool, 25 data (string or bytes), 26 group, 27 message,
 * 28 text, 29 uint32, 30 enum, 31 sfixed32, 32 sfixed64, 33 sint32,
 * 34 sint64, 35 bytes, 36 string. Modifiers: 0x100 required, 0x200 optional,
 * 0x400 repeated.
 */
public class ProtoMessageType {

  public static final int TYPE_DOUBLE = 17;
  public static final int TYPE_FLOAT = 18;
  public static final int TYPE_FIXED64 = 22;
  public static final int TYPE_FIXED32 = 23;
  public static final int TYPE_BOOL = 24;
  public static final int TYPE_GROUP = 26;
  public static final int TYPE_MESSAGE = 27;
  public static final int TYPE_TEXT = 28;
  public static final int TYPE_SFIXED32 = 31;
  public static final int TYPE_SFIXED64 = 32;
  public static final int TYPE_SINT32 = 33;
  public static final int TYPE_SINT64 = 34;
  public static final int TYPE_STRING = 36;

  /**
   * MASK_TYPE keeps the low eight bits, which drops the modifier: (0x200 | 27) & 0xff gives 27.
   */
  public static final int MASK_TYPE = 0x0ff;

  private final Hashtable flags = new Hashtable();
  private final Hashtable data = new Hashtable();
  private final String name;

  public ProtoMessageType() {
    this(null);
  }

  public ProtoMessageType(String name) {
    this.name = name;
  }

  /**
   * Declares a field.
   *
   * @param optionsAndType modifier | type
   * @param tag the field tag
   * @param defaultValue the default value, or the nested type for message
   *        and group fields; may be null
   * @return this type, for chaining
   */
  public ProtoMessageType addField(int optionsAndType, int tag, Object defaultValue) {
    Integer key = new Integer(tag);
    // Declaring a tag again replaces its flags, but an earlier default stays unless a new non-null
    // one is given.
    flags.put(key, new Integer(optionsAndType));
    // A null default stores nothing, because Hashtable rejects null values; getData then returns
    // null for that tag.
    if (defaultValue != null) {
      data.put(key, defaultValue);
    }
    return this;
  }

  /** Returns the type of the field (without modifier), or 16 if it is not declared. */
  public int getType(int tag) {
    Integer f = (Integer) flags.get(new Integer(tag));
    // An undeclared tag gives 16, which is outside the declared type range of 17 to 36.
    return f == null ? 16 : f.intValue() & MASK_TYPE;
  }

  /** Returns the default value of the field, or its nested type; null if none. */
  public Object getData(int tag) {
    return data.get(new Integer(tag));
  }

  public String toString() {
    return "ProtoMessageType " + (name == null ? "" : name);
  }
}
