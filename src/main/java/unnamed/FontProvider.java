package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Builds TextCanvas fonts from the system font face. Size codes and the bold and underline flags
 * are turned into Font constants, the renderer is passed through adjustFont, and the result goes
 * to PlatformTextAdapter.wrapIfEnabled.
 */
public class FontProvider extends BaseFontProvider {

    public TextCanvas createFont(int size, boolean isBold, boolean isUnderlined, int baseline, boolean specifyBaseline) {
        int style = (isBold ? Font.STYLE_BOLD : Font.STYLE_PLAIN) | (isUnderlined ? Font.STYLE_UNDERLINED : Font.STYLE_PLAIN);
        int fontSize;

        // Codes 1, 2 and 3 map to small, medium and large; any other value is handed to
        // Font.getFont unchanged.
        if (size == 1) {
            fontSize = Font.SIZE_SMALL;
        } else if (size == 2) {
            fontSize = Font.SIZE_MEDIUM;
        } else if (size == 3) {
            fontSize = Font.SIZE_LARGE;
        } else {
            fontSize = size;
        }

        final Font baseFont = Font.getFont(Font.FACE_SYSTEM, style, fontSize);
        // The baseline argument is used only when specifyBaseline is true and is ignored
        // otherwise.
        return PlatformTextAdapter.wrapIfEnabled(adjustFont(specifyBaseline ? new FontTextRenderer(baseFont, baseline) :
                new FontTextRenderer(baseFont, false)));
    }

    public static TextCanvas fontFromGraphics(Graphics g) {
        return PlatformTextAdapter.wrapIfEnabled(new FontTextRenderer(g.getFont()));
    }
}
