package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageFactory implements ImageLoader {
  public Image2 createImage(byte[] imageData, int imageOffset, int imageLength) {
    return new MidpImage(Image.createImage(imageData, imageOffset, imageLength));
  }

  public Image2 loadImage(String resource) throws IOException {
    return new MidpImage(Image.createImage(resource));
  }

  public Image2 createRgbImage(int[] data, int width, int height, boolean processAlpha) {
    Image image = Image.createRGBImage(data, width, height, processAlpha);
    if (processAlpha) {
      image = Image.createImage(image);
    }

    return new MidpImage(image);
  }
}
