/*
 * Wraps an MIDP Image behind the program's image interface. Size and pixel reads go straight to
 * the image; resizing and region scaling are done by ImageScaler.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Mobile Information Device Profile version of the GoogleImage interface */
public class MidpImage implements GoogleImage {

	private final Image	image;



	public MidpImage(Image source) {
		this.image = source;
	}



	public int getWidth() {
		return image.getWidth();
	}



	public int getHeight() {
		return image.getHeight();
	}



	public void getRGB(
	        final int[] rgb,
	        final int offset,
	        final int scanline,
	        final int x,
	        final int y,
	        final int width,
	        final int height) {
		image.getRGB(rgb, offset, scanline, x, y, width, height);
	}



	public GoogleImage resize(int newWidth, int newHeight) {
		// Non-positive sizes are rejected. An unchanged size returns this object itself rather
		// than a scaled copy.
		if (newWidth <= 0 || newHeight <= 0) {
			throw new IllegalArgumentException();
		} else if (getWidth() == newWidth && getHeight() == newHeight) {
			return this;
		} else {
			return ImageScaler.scaleImage(this, 0, 0, getWidth(), getHeight(), newWidth, newHeight, 2);
		}
	}



	public GoogleImage scaleRegion(int x, int y, int width, int height, int newWidth, int newHeight) {
		return ImageScaler.scaleImage(this, x, y, width, height, newWidth, newHeight, 2);
	}



	public void draw(RenderTarget g, int x, int y) {
		// Works only with CanvasTarget; any other render target throws ClassCastException.
		CanvasTarget cg = (CanvasTarget) g;
		cg.getGraphics().drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
	}
}
