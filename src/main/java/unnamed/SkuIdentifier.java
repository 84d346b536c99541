/*
 * Plain holder of nine public string fields that callers set directly.
 */
package unnamed;

public class SkuIdentifier {
	public String application;
	public String architecture;
	public String platform;
	public String distributor;
	public String locale;
	public String version;
	public String extra;
	public String country;
	public String ads;

	/**
	 * Prints every field as name=[value], with ads moved after distributor; an unset field prints
	 * as null.
	 */
	public String toString() {
		return new StringBuffer()
			.append("[SkuIdentifier application=[")
			.append(application)
			.append("] architecture=[")
			.append(architecture)
			.append("] platform=[")
			.append(platform)
			.append("] distributor=[")
			.append(distributor)
			.append("] ads=[")
			.append(ads)
			.append("] locale=[")
			.append(locale)
			.append("] version=[")
			.append(version)
			.append("] extra=[")
			.append(extra)
			.append("] country=[")
			.append(country)
			.append("]]")
			.toString();
	}
}
