/*
 * Defines the shared fonts as static constants, seven of the eleven public ones aliasing a single
 * default font. It also defines a singleton theme whose constructor takes its font provider from
 * the host configuration. The theme reports a spacing of -1 and opaque black for background, text
 * and highlight, and can load a shortcut-key icon strip.
 */
package unnamed;

/**
 * Class encapsulating the font definitions used by the program.
 */
public class FontStyles extends Theme {

	private static final TextCanvas	DEFAULT_FONT	= WidgetFactory.createFont(1, false, false);

	public static final TextCanvas			FORM	= WidgetFactory.createFont(2, false, false);

	public static final TextCanvas			BOLD		= WidgetFactory.createFont(1, true, false);

	public static final TextCanvas			TITLE		= WidgetFactory.createFont(3, true, false);

	public static final TextCanvas			DEFAULT	= DEFAULT_FONT;

	public static final TextCanvas			DEFAULT_STYLE	= DEFAULT_FONT;

	public static final TextCanvas			BODY	= DEFAULT_FONT;


	public static final TextCanvas			LABEL	= DEFAULT_FONT;

	public static final TextCanvas			MESSAGE	= DEFAULT_FONT;

	public static final TextCanvas			NAME	= DEFAULT_FONT;

	public static final TextCanvas			HEADER	= DEFAULT_FONT;

	public static final TextCanvas			titleFont	= BOLD;


	/**
	 * Static initializers run in textual order, so the font constants exist before this runs and
	 * AppConfig.getHost() is called when the class is first initialized.
	 */
	private static FontStyles		INSTANCE		= new FontStyles();



	private FontStyles() {
		setFontProvider(AppConfig.getHost().getFontProvider());
	}



	/**
	 * Fetches the singleton instance of the FontStyles object that referes to
	 * these fonts
	 */
	public static FontStyles getDefaultStyle() {
		return INSTANCE;
	}



	public void loadKeyImages() {
		GoogleImage image = ImageUtil.loadImageQuietly("/shortcutkeys.png");
		// The character string fixes glyph order: the image is split left to right into
		// equal-width cells, one per character, and its width must divide evenly by their count.
		setIconStrip(new IconStrip(image, "0123456789abcdefghijklmnopqrstuvwxyz#*@?!()+-/.:,\'\""));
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
