package unnamed;

/**
 * An image, independent of the platform's image class.
 */
public interface GoogleImage {

    int getWidth();

    int getHeight();

    void getRGB(int[] rgb, int offset, int scanline, int x, int y, int width, int height);

    GoogleImage resize(int newWidth, int newHeight);

    /**
     * Scales the rectangle at x, y of width by height to newWidth by newHeight.
     */
    GoogleImage scaleRegion(int x, int y, int width, int height, int newWidth, int newHeight);

    void draw(RenderTarget g, int x, int y);
}
