package unnamed;

public interface Metrics {

    /**
     * Returns the TextCanvas to be used by the object that requires Metrics.
     */
    public TextCanvas getFont();

    public int getPaddingLeft();
    
    public int getPaddingTop();
    
    public int getPaddingRight();
    
    public int getPaddingBottom();
}
