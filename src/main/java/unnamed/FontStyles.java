package unnamed;

/**
 * Class encapsulating the font definitions used by the program.
 */
public class FontStyles extends Theme {

	private static final TextCanvas	DEFAULT_FONT	= WidgetFactory.create(1, false, false);

	public static final TextCanvas			MEDIUM_PLAIN	= WidgetFactory.create(2, false, false);

	public static final TextCanvas			SMALL_BOLD		= WidgetFactory.create(1, true, false);

	public static final TextCanvas			LARGE_BOLD		= WidgetFactory.create(3, true, false);

	public static final TextCanvas			ALIAS_FONT_D	= DEFAULT_FONT;

	public static final TextCanvas			ALIAS_FONT_E	= DEFAULT_FONT;

	public static final TextCanvas			ALIAS_FONT_F	= DEFAULT_FONT;


	public static final TextCanvas			ALIAS_FONT_G	= DEFAULT_FONT;

	public static final TextCanvas			ALIAS_FONT_H	= DEFAULT_FONT;

	public static final TextCanvas			ALIAS_FONT_I	= DEFAULT_FONT;

	public static final TextCanvas			ALIAS_FONT_J	= DEFAULT_FONT;


	private static FontStyles		INSTANCE		= new FontStyles();



	private FontStyles() {
		applyDefaults(AppConfig.getSettings().getDefaults());
	}



	/**
	 * Fetches the singleton instance of the FontHolder object that referes to
	 * these fonts
	 */
	public static FontStyles getInstance() {
		return INSTANCE;
	}



	public void loadKeyImages() {
		Image2 image = ImageUtil.loadImageQuietly("/shortcutkeys.png");
		setIcons(new IconStrip(image, "0123456789abcdefghijklmnopqrstuvwxyz#*@?!()+-/.:,\'\""));
	}



	public int getSpacing() {
		return -1;
	}



	// all these go to black by default
	public int getBackgroundColor() {
		return 0xFF000000;
	}



	public int getTextColor(boolean selected) {
		return 0xFF000000;
	}



	public int getHighlightColor(boolean selected) {
		return 0xFF000000;
	}
}
