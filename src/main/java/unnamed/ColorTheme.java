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
    public int getStatusBackgroundColor() {
        // Colors are 0xAARRGGBB, and the leading FF makes each one fully opaque.
        return 0xFFFFE499;
    }
    
    /**
     * Returns an ARGB color value.
     */
    public int getStatusEdgeColor() {
        return 0xFFFFC219;
    }
    
    /**
     * Returns an ARGB color value.
     */
    public int getStatusShadowColor() {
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
    public int getStatusTextColor() {
        return 0xFFB35900;
    }
}
