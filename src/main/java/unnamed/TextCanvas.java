package unnamed;

/**
 * A font: measures text and draws it on a RenderTarget.
 */
public interface TextCanvas {

    int charWidth(char ch);

    int stringWidth(String str);

    /**
     * Measures the len characters of str that start at offset, the same span drawSubstring draws.
     */
    int substringWidth(String str, int offset, int len);

    int getFontHeight();

    int getColor();

    void setColor(int color);

    void drawString(RenderTarget g, String str, int x, int y);

    void drawSubstring(RenderTarget g, String str, int offset, int len, int x, int y);
}
