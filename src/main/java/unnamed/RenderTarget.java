package unnamed;

/**
 * The drawing surface that widgets paint on, independent of the platform's
 * graphics class.
 */
public interface RenderTarget {

    /**
     * A color is a single int; its packing is left to the implementation.
     */
    void setColor(int color);

    int getColor();

    /**
     * Fonts are TextCanvas objects, not a platform font class.
     */
    void setFont(TextCanvas font);

    TextCanvas getFont();

    void drawString(String str, int x, int y);

    void drawSubstring(String str, int offset, int len, int x, int y);

    void drawImage(GoogleImage image, int x, int y);

    void drawLine(int x1, int y1, int x2, int y2);

    void drawRect(int x, int y, int width, int height);

    void fillRect(int x, int y, int width, int height);

    void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

    void translate(int x, int y);

    void setClip(int x, int y, int width, int height);

    void clipRect(int x, int y, int width, int height);

    /**
     * The four getters report the current clip rectangle.
     */
    int getClipX();

    int getClipY();

    int getClipWidth();

    int getClipHeight();
}
