package unnamed;

public class LogEvent {
   public static final ProtoMessageType type = new ProtoMessageType();

   static {
      // Declares fields 1 to 4 once, when the class loads. Every user shares this one type.
      type.addField(277, 1, null).addField(533, 2, null).addField(533, 3, null).addField(531, 4, null);
   }
}
