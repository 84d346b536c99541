package unnamed;

public class SkuRegistry {

	public static final ProtoMessageType skus;

	static {
		skus = new ProtoMessageType();
		skus
			.addElement(537, 1, null) // account name
			.addElement(1050, 2, new ProtoMessageType("TOKENS")  // per-service tokens
				.addElement(281, 3, null) // service name
				.addElement(281, 4, null)); // auth cookie
	}

}
