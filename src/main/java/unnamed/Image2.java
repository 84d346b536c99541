package unnamed;

/**
 * An image, independent of the platform's image class.
 */
public interface Image2 {

    int getWidth();

    int getHeight();

    void getRGB(int[] rgb, int offset, int scanline, int x, int y, int width, int height);

    Image2 resize(int newWidth, int newHeight);

    Image2 scaleRegion(int x, int y, int width, int height, int newWidth, int newHeight);

    void draw(Graphics2 g, int x, int y);
}
