package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FontProvider extends BaseFontProvider {

    public TextCanvas createFont(int size, boolean isBold, boolean isUnderlined, int baseline, boolean specifyBaseline) {
        int j = (isBold ? 1 : 0) | (isUnderlined ? 4 : 0);
        int f;

        if (size == 1) {
            f = 8;
        } else if (size == 2) {
            f = 0;
        } else if (size == 3) {
            f = 16;
        } else {
            f = size;
        }

        final Font baseFont = Font.getFont(0, j, f);
        return PlatformTextAdapter.wrapIfEnabled(adjustFont(specifyBaseline ? new FontTextRenderer(baseFont, baseline) :
                new FontTextRenderer(baseFont, false)));
    }

    public static TextCanvas fontFromGraphics(Graphics g) {
        return PlatformTextAdapter.wrapIfEnabled(new FontTextRenderer(g.getFont()));
    }
}
