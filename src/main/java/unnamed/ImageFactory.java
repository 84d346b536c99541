/*
 * Wraps MIDP lcdui images, built from a byte range, a resource name or ARGB pixel data, in
 * MidpImage objects.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageFactory implements ImageLoader {
  public GoogleImage createImage(byte[] imageData, int imageOffset, int imageLength) {
    return new MidpImage(Image.createImage(imageData, imageOffset, imageLength));
  }

  public GoogleImage loadImage(String resource) throws IOException {
    return new MidpImage(Image.createImage(resource));
  }

  public GoogleImage createRgbImage(int[] data, int width, int height, boolean processAlpha) {
    Image image = Image.createRGBImage(data, width, height, processAlpha);
    if (processAlpha) {
      // When alpha is processed, the RGB image is passed through Image.createImage(Image) before
      // wrapping.
      image = Image.createImage(image);
    }

    return new MidpImage(image);
  }
}
