package unnamed;

import java.io.IOException;

/**
 * Creates images from encoded data, resources and pixel data.
 */
public interface ImageLoader {

    Image2 createImage(byte[] data, int offset, int length);

    Image2 loadImage(String resource) throws IOException;

    Image2 createRgbImage(int[] data, int width, int height, boolean processAlpha);
}
