/*
 * Decorates a TextCanvas so that text passes through HalfWidthConverter before it is measured or
 * drawn. Color and font height go straight to the wrapped canvas. wrapIfEnabled returns the canvas
 * unchanged when half-width conversion is turned off.
 */
package unnamed;

public class PlatformTextAdapter implements TextCanvas {

	private final TextCanvas delegate;
	
	public PlatformTextAdapter(TextCanvas delegate) {
		this.delegate = delegate;		
	}

	public int charWidth(char ch) {
		// Measured as a converted one-character string, so the width matches what drawString would
		// draw.
		String converted = HalfWidthConverter.toHalfWidth(String.valueOf(ch));
		return delegate.stringWidth(converted);
	}

	public int stringWidth(String str) {
		str = HalfWidthConverter.toHalfWidth(str);
		return delegate.stringWidth(str);
	}

	public int substringWidth(String str, int offset, int len) {
		// The substring is cut before conversion, so offset and len index the original string.
		String converted = HalfWidthConverter.toHalfWidth(str.substring(offset, offset + len));		
		return delegate.stringWidth(converted);
	}

	public int getFontHeight() {
		return delegate.getFontHeight();
	}

	public void drawString(RenderTarget graphics, String str, int x, int y) {		
		str = HalfWidthConverter.toHalfWidth(str);
		delegate.drawString(graphics, str, x, y);
	}

	public void drawSubstring(RenderTarget graphics, String str, 
			int offset, int len, int x, int y) 
	{
		drawString(graphics, str.substring(offset, offset + len), x, y);		
	}

	public void setColor(int textColor) {
		delegate.setColor(textColor);
	}

	public int getColor() {
		return delegate.getColor();
	}

	public static TextCanvas wrapIfEnabled(final TextCanvas font) {
		if (!ServiceLocator.isHalfWidthEnabled()) {
			return font;
		} else {
			return new PlatformTextAdapter(font);
		}
	}

}
