package unnamed;

import java.io.IOException;

/**
 * Creates images from encoded data, resources and pixel data.
 */
public interface ImageLoader {

    GoogleImage createImage(byte[] data, int offset, int length);

    GoogleImage loadImage(String resource) throws IOException;

    /**
     * processAlpha says whether the top byte of each pixel is taken as alpha.
     */
    GoogleImage createRgbImage(int[] data, int width, int height, boolean processAlpha);
}
