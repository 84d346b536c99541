package unnamed;

public class StoredCredentials {

	public static final ProtoMessageType type;

	static {
		type = new ProtoMessageType();
		// Built once in the static initializer; TOKENS is a nested message type.
		type
			.addField(537, 1, null) // account name
			.addField(1050, 2, new ProtoMessageType("TOKENS")  // per-service tokens
				.addField(281, 3, null) // service name
				.addField(281, 4, null)); // auth cookie
	}

}
