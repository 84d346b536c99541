package unnamed;

public class Tables {
    public static final ProtoMessageType PRIMARY_TABLE = new ProtoMessageType();
    public static final ProtoMessageType SECONDARY_TABLE = new ProtoMessageType();
    public static final ProtoMessageType TERTIARY_TABLE = new ProtoMessageType();
    
    static {
        PRIMARY_TABLE
            .addField (281, 2, null)
            .addField (537, 3, null)
            .addField (537, 4, null)
            .addField (537, 5, null)
            .addField (537, 6, null)
            .addField (537, 7, null)
            .addField (537, 8, null)
            .addField (537, 9, null)
            .addField (537, 10, null)
            ;

        SECONDARY_TABLE
            .addField (283, 1, PRIMARY_TABLE)
            .addField (281, 2, null)
            .addField (537, 3, "en")
            .addField (532, 4, null)
            ;
            
        TERTIARY_TABLE
            .addField (277, 1, null)
            .addField (537, 2, null)
            .addField (537, 3, null)
            .addField (537, 4, null)
            .addField (533, 5, new Long(0))
            ;
    }
}
