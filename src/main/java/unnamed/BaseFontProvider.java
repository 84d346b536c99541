package unnamed;

/**
 * Creates the fonts of the themes.
 */
public abstract class BaseFontProvider {

    /**
     * Creates a font.
     *
     * @param size            1 small, 2 medium, 3 large
     * @param bold            whether the font is bold
     * @param underlined      whether the font is underlined
     * @param baseline        the baseline, used when specifyBaseline is set
     * @param specifyBaseline whether the baseline is given
     */
    public abstract TextCanvas createFont(int size, boolean bold, boolean underlined,
            int baseline, boolean specifyBaseline);

    /**
     * Adapts a created platform font before it is handed out. The platform
     * fonts are used as they are; the themes add their glyphs separately
     * (FallbackGlyphRenderer).
     */
    protected TextCanvas adjustFont(TextCanvas font) {
        // Returns the same instance unchanged; subclasses override this to adapt the font.
        return font;
    }
}
