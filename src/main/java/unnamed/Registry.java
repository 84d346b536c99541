package unnamed;

public class Registry {
   public static final ProtoMessageType codes = new ProtoMessageType();

   static {
      codes.addField(277, 1, null).addField(533, 2, null).addField(533, 3, null).addField(531, 4, null);
   }
}
