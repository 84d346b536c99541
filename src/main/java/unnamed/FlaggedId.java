package unnamed;

/**
 * A Flagged-ID, which consists of a string ID, such as a phone number, and a
 * set of flags, representing the metadata about the ID that was known to the
 * server. This class also has methods to compare and select among instances,
 * or merge them into a singular instance, applying the rules contained in the
 * flags. This class also has factory methods to create instances from either
 * Java objects, serialized format, or JSON format, since that's where these
 * objects normally come from.
 * 
 */
public class FlaggedId implements Keyed {
	/**
	 * Bit masks tested with hasFlag; several can be set at once.
	 */
	public static final int FLAG_MOBILE    = FlagValues.MOBILE;
	public static final int FLAG_HOME      = FlagValues.HOME;
	public static final int FLAG_WORK      = FlagValues.WORK;
	public static final int FLAG_SMS       = FlagValues.SMS;
	public static final int FLAG_PREFERRED = FlagValues.PREFERRED;

	public boolean hasFlag(int flag){
		return (flags & flag) != 0; 
	}

	/**
	 * The string representation of the ID, such as a phone number.
	 */
	private String name;

	/**
	 * The flags associated with this instance.
	 */
	private int flags;

	private FlaggedId(String name, int flags) {
		this.name = name;
		this.flags = flags;
		if(hasFlag(FLAG_SMS));
		if(hasFlag(FLAG_PREFERRED));
		if(hasFlag(4096));
	}

	public static FlaggedId create(String name, int flags){
		name = PhoneNormalizer.normalizePhone(name);
		// Returns null when the normalized number is empty, so create, fromJson and fromRecord
		// callers must handle null.
		return name.length() > 0 ? new FlaggedId(name, flags) : null;
	}

	public static FlaggedId fromJson(String jsonStr) {
		return fromRecord(JsonUtil.parseObject(jsonStr));
	}

	/**
	 * Reads the same "num" and "flags" keys that toString writes.
	 */
	public static FlaggedId fromRecord(JsonObject record) {
		return create(JsonUtil.getString(record, "num"),
		                                JsonUtil.getInt(record, "flags"));
	}

	public String getName() {
		return name;
	}

	public boolean isPrefixed() {
		return name.startsWith("+") || hasFlag(1024);
	}

	/**
	 * Use the flags to determine which one of two FlaggedId instances should
	 * be preferred in the normal course of usage, and if that can't be determined,
	 * an additional means of choosing is provided.
	 */
	public FlaggedId pickPreferred(FlaggedId other, boolean usePreferred) {

		FlaggedId choice;

		// a null argument yields this instance
		if (null == other) {
			return this;
		}

		// Rules in order: a prefixed entry wins, then PREFERRED (only if usePreferred), then bit
		// 4096, MOBILE and HOME. After that a WORK flag counts against an entry, and finally the
		// greater hashCode wins.
		if (this.isPrefixed() && !other.isPrefixed()) {
			return this;
		}
		if (!this.isPrefixed() && other.isPrefixed()) {
			return other;
		}
		if (usePreferred) {
			choice = this.pickByFlag(other, FlagValues.PREFERRED);
			if (null != choice) {
				return choice;
			}
		}
		choice = this.pickByFlag(other, 4096);
		if (null != choice) {
			return choice;
		}
		choice = this.pickByFlag(other, FlagValues.MOBILE);
		if (null != choice) {
			return choice;
		}
		choice = this.pickByFlag(other, FlagValues.HOME);
		if (null != choice) {
			return choice;
		}
		// Unlike the flags above, WORK makes the other instance the choice.
		if (this.hasFlag(FlagValues.WORK) && !other.hasFlag(FlagValues.WORK)) {
			return other;
		} else if (!this.hasFlag(FlagValues.WORK) && other.hasFlag(FlagValues.WORK)) {
			return this;
		} else {
			// Equal hash codes, as equal names give, return other.
			return (this.hashCode() > other.hashCode()) ? this : other;
		}
	}

	/**
	 * Null when both or neither carry the flag, so the caller moves on to the next rule.
	 */
	private FlaggedId pickByFlag(FlaggedId other, int flagValue) {
		if (this.hasFlag(flagValue) && !other.hasFlag(flagValue)) {
			return this;
		}
		if (!this.hasFlag(flagValue) && other.hasFlag(flagValue)) {
			return other;
		}
		return null;
	}

	/**
	 * Returns the instance with the longer name; on equal length, the one
	 * whose name has the greater or equal hash code.
	 */
	public FlaggedId pickLonger(FlaggedId other) {
		if (name.length() > other.name.length()) {
			return this;
		} else if (name.length() < other.name.length()) {
			return other;
		} else {
			return (name.hashCode() >= other.name.hashCode()) ? this : other;
		}
	}

	public boolean equals(Object other) {
		if (!(other instanceof FlaggedId)) {
			return false;
		}
		FlaggedId that = (FlaggedId) other;
		// Only the names decide equality, through sameText; flags are ignored.
		boolean same = PhoneNormalizer.sameText(this.name, that.name);
		if (this.name.equals(that.name)) { }
		return same;
	}

	public void mergeFrom(FlaggedId other) {
		// Keeps the longer name and the union of both flag sets; other is left unchanged.
		name = pickLonger(other).name;
		flags |= other.flags;
	}

	public String toString() {
		JsonObject recordSet = new JsonObject();
		JsonUtil.putValue(recordSet, "num", name);
		JsonUtil.putInt(recordSet, "flags", flags);
		return recordSet.toString();
	}
	
	/**
	 * Logs any RuntimeException from toString, then rethrows it.
	 */
	public String toStringSafe() {
		try {
		    return this.toString();
		} catch (RuntimeException re) {
			LogService.logException(re);
			throw re;
		}
	}

	/**
	 * Depends on name only; flags never change it.
	 */
	public int hashCode() {
		return name.hashCode();
	}
}
