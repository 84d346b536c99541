package unnamed;

/**
 * Provides a minimal theme of colors and a font.
 */

public interface Palette {
  /**
   * @return the background color.
   */
  public int getBackground();
  
  /**
   * @return the <i>primary</i> font.
   */
  public TextCanvas getPrimaryFont();
  
  /**
   * @return the border color.
   */
  public int getBorder();
  
  /**
   * @return the foreground color.
   */
  public int getForeground();
  
  /**
   * @return the theme's accent color.
   */
  public int getAccent();
}
