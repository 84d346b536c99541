package unnamed;

/**
 * Declares three ProtoMessageType schemas as constants and fills them in a static initializer, so
 * their fields are present as soon as the class is initialised. Each chained addField call adds
 * one field numbered by its second argument. UPGRADE_REQUEST's field 1 nests SKU_INFO, and two
 * fields take a constant third argument ("en" and a Long zero) where the others pass null.
 */
public class Tables {
    public static final ProtoMessageType SKU_INFO = new ProtoMessageType();
    public static final ProtoMessageType UPGRADE_REQUEST = new ProtoMessageType();
    public static final ProtoMessageType UPGRADE_RESPONSE = new ProtoMessageType();
    
    static {
        SKU_INFO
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

        UPGRADE_REQUEST
            .addField (283, 1, SKU_INFO)
            .addField (281, 2, null)
            .addField (537, 3, "en")
            .addField (532, 4, null)
            ;
            
        UPGRADE_RESPONSE
            .addField (277, 1, null)
            .addField (537, 2, null)
            .addField (537, 3, null)
            .addField (537, 4, null)
            .addField (533, 5, new Long(0))
            ;
    }
}
