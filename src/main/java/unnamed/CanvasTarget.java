package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Mobile Information Device Profile version of the RenderTarget interface: draws
 * on the graphics of an lcdui canvas.
 */
public class CanvasTarget implements RenderTarget {

    private final Graphics graphics;
    /**
     * Null until set. getFont then takes the font of the graphics and keeps it.
     */
    private TextCanvas font;

    public CanvasTarget(Graphics graphics) {
        this.graphics = graphics;
    }

    /** Returns the wrapped MIDP graphics. */
    public Graphics getGraphics() {
        return graphics;
    }

    public void setColor(int color) {
        graphics.setColor(color);
    }

    public int getColor() {
        return graphics.getColor();
    }

    public void setFont(TextCanvas font) {
        this.font = font;
    }

    public TextCanvas getFont() {
        if (font == null) {
            // Taken from the graphics only on the first call. Later font changes made directly on
            // the graphics are not seen.
            font = FontProvider.fontFromGraphics(graphics);
        }
        return font;
    }

    public void drawString(String str, int x, int y) {
        // Text goes through the TextCanvas rather than the graphics, so theme fonts draw their own
        // glyphs.
        getFont().drawString(this, str, x, y);
    }

    public void drawSubstring(String str, int offset, int len, int x, int y) {
        getFont().drawSubstring(this, str, offset, len, x, y);
    }

    public void drawImage(GoogleImage image, int x, int y) {
        // The image draws itself through this target.
        image.draw(this, x, y);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public void translate(int x, int y) {
        // Shifts the origin for all later drawing and clip calls.
        graphics.translate(x, y);
    }

    public void setClip(int x, int y, int width, int height) {
        // Replaces the clip, while clipRect below only narrows it to the intersection.
        graphics.setClip(x, y, width, height);
    }

    public void clipRect(int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    public int getClipX() {
        return graphics.getClipX();
    }

    public int getClipY() {
        return graphics.getClipY();
    }

    public int getClipWidth() {
        return graphics.getClipWidth();
    }

    public int getClipHeight() {
        return graphics.getClipHeight();
    }
}
