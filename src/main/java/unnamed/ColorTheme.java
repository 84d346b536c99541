package unnamed;

/**
 * The default way to get console metrics.
 */
public class ColorTheme implements Metrics {

    private TextCanvas source;

    /**
     * Gets the console background.
     *
     * @return the canvas to use for the background
     */
    public TextCanvas getSource() {
        return source;
    }

    /**
     * Returns an ARGB color value.
     */
    public int getPaddingBottom() {
        return 0xFFFFE499;
    }
    
    /**
     * Returns an ARGB color value.
     */
    public int getPaddingTop() {
        return 0xFFFFC219;
    }
    
    /**
     * Returns an ARGB color value.
     */
    public int getPaddingRight() {
        return 0xFFCCCCCC;
    }
    
    /**
     * Returns the same canvas as {@link #getSource()}.
     */
    public TextCanvas getFont() {
        return getSource();
    }
    
    /**
     * Returns an ARGB color value.
     */
    public int getPaddingLeft() {
        return 0xFFB35900;
    }
}
