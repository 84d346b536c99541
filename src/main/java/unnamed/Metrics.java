package unnamed;

/**
 * Supplies the font and status colours used for drawing.
 */
public interface Metrics {

    /**
     * Returns the TextCanvas to be used by the object that requires Metrics.
     */
    public TextCanvas getFont();

    public int getStatusTextColor();
    
    public int getStatusEdgeColor();
    
    public int getStatusShadowColor();
    
    public int getStatusBackgroundColor();
}
