package unnamed;

/**
 * Collects message schemata.
 */
public class MessageSchema {
    public static final ProtoMessageType STATUS_SCHEMA = new ProtoMessageType();
    public static final ProtoMessageType LIST_RESPONSE_SCHEMA = new ProtoMessageType();
    public static final ProtoMessageType ENTRY_SCHEMA = new ProtoMessageType();
    public static final ProtoMessageType STRING_PAIR_SCHEMA = new ProtoMessageType();
    public static final ProtoMessageType ATTRIBUTE_SCHEMA = new ProtoMessageType();
    public static final ProtoMessageType FORM_SCHEMA = new ProtoMessageType();

    static {
        // The third argument links a nested schema. Nested schemas are shared instances, so any
        // field added to STATUS_SCHEMA also affects LIST_RESPONSE_SCHEMA and ENTRY_SCHEMA.
        STATUS_SCHEMA
                .addField(537, 2, null)
                .addField(537, 3, null)
                .addField(537, 4, null)
                .addField(537, 5, null)
                .addField(537, 6, null)
                .addField(531, 7, null);
        LIST_RESPONSE_SCHEMA
                .addField(539, 1, STATUS_SCHEMA)
                .addField(531, 2, null)
                .addField(537, 20, null)
                .addField(537, 21, null)
                .addField(537, 22, null)
                .addField(537, 23, null);
        // Unlike the others, the nested ENTRY type is built inline and named, so no other schema
        // shares it.
        ENTRY_SCHEMA
                .addField(539, 1, STATUS_SCHEMA)
                .addField(1050, 2, new ProtoMessageType("ENTRY")
                        .addField(531, 3, null)
                        .addField(537, 4, null)
                        .addField(537, 5, null));
        STRING_PAIR_SCHEMA
                .addField(533, 1, null)
                .addField(533, 2, null);
        ATTRIBUTE_SCHEMA
                .addField(533, 1, null)
                .addField(533, 2, null)
                .addField(531, 3, null)
                .addField(531, 4, null)
                .addField(531, 5, null)
                .addField(533, 6, null)
                .addField(533, 7, null)
                .addField(533, 8, null)
                .addField(533, 9, null)
                .addField(533, 10, null)
                .addField(533, 11, null)
                .addField(533, 12, null)
                .addField(539, 13, STRING_PAIR_SCHEMA);
        // FORM_SCHEMA nests ATTRIBUTE_SCHEMA, which in turn nests STRING_PAIR_SCHEMA. Changing
        // either of those changes the form layout.
        FORM_SCHEMA
                .addField(539, 18, ATTRIBUTE_SCHEMA);
    }
}
