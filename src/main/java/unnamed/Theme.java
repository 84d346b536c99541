/*
 * Supplies fixed color values for menus, command bars, dialogs and the palette, plus fonts and
 * fallback glyph renderers created lazily from the assigned font provider and cached. Six fonts
 * are kept: small, medium and large, each in a plain and a focused variant, and each glyph
 * renderer wraps the plain font of its size. The selection methods pick the size from the style
 * and state flags, and the provider must be set before any font getter runs.
 */
package unnamed;

/**
 * Fixed color scheme of the UI with fonts and glyph renderers that are created lazily from the
 * {@link BaseFontProvider} in small, medium and large sizes. The background color of menus and
 * dialogs (getBackgroundColor) is the subclass's, {@link FontStyles}.
**/
public abstract class Theme extends ColorTheme implements MenuStyle, CommandBarStyle, Palette, DialogTheme {
    /**
     * Together with focused and pressed this picks the font size; false moves each selection one
     * size larger.
     */
    private boolean plainStyle = true;
    private boolean focused = false;
    private boolean pressed = false;

    private TextCanvas smallFont;
    private TextCanvas smallFocusedFont;
    private TextCanvas mediumFont;
    private TextCanvas mediumFocusedFont;
    private TextCanvas largeFont;
    private TextCanvas largeFocusedFont;

    private FallbackGlyphRenderer smallGlyphs;
    private FallbackGlyphRenderer mediumGlyphs;
    private FallbackGlyphRenderer largeGlyphs;

    private IconStrip iconStrip;
    public BaseFontProvider fontProvider;

    public int getEdgeColor() {
        return 0xff000000;
    }

    public TextCanvas getFocusedFont() {
        return selectFocusedFont();
    }

    public int getDisabledColor() {
        return 0xff8db4f2;
    }

    public int getSelectionColor(boolean enabled) {
        return enabled?0xffdce9ff:0xffdce9ff;
    }

    public int getSeparatorColor(boolean selected) {
        return selected? 0xff8db4f2 : 0xffb2cfff;
    }

    public int getAccent() {
        return 0xFFFFFBC6;
    }

    public int getForeground() {
        return 0xFF656565;
    }

    public int getBackground() {
        return 0xFF000000;
    }

    /**
     * The palette's primary font is the glyph renderer for the selected size, not the bare font.
     */
    public TextCanvas getPrimaryFont() {
        return selectGlyphs();
    }

    public int getBorder() {
        return 0xffcccccc;
    }

    public int getInverseColor() {
        return 0xffffffff;
    }

    public int getDimColor() {
        return 0xff5e7891;
    }

    public int getTextColor(boolean pressed) {
        return pressed? 0xffffffff : 0xff000000;
    }

    public int getFocusColor(boolean selected) {
        return selected? -1 : 0xff3b63a3;
    }

    public int getPressedColor(boolean pressed) {
        return pressed? 0xff000000 : 0xffcccccc;
    }

    /**
     * actionId is ignored; only pressed changes the color, as in getActionFont.
     */
    public int getActionColor(ActionId actionId, boolean pressed) {
        return pressed? 0xff5691f0 : this.getInverseColor();
    }

    public int getActionTextColor(ActionId actionId, boolean pressed, boolean enabled) {
        return pressed ?
            (enabled?0xffffffff:0xff8db4f2) : enabled?0xff000000:0xff8a8a8a;
    }

    public TextCanvas getActionFont(ActionId actionId) {
        return selectOutlineFont();
    }

    public IconStrip getIconStrip() {
        return this.iconStrip;
    }

    public void setIconStrip(IconStrip strip){
        this.iconStrip = strip;
    }

    public int getArrowColor(boolean active) {
        // Active arrows use the foreground color, inactive ones the border color.
        return active ? getForeground() : getBorder();
    }

    public int getMutedColor(){
        return 0xff8a8a8a;
    }

    public TextCanvas getFont() {
        return selectFont();
    }

    public void setFontProvider(BaseFontProvider fontProvider) {
        this.fontProvider = fontProvider;
    }

    public TextCanvas selectFont() {
        // E.g. plain and not focus-only gives small, plain and focus-only gives medium, and
        // non-plain and focus-only gives large.
        if (isFocusOnly()) {
            return this.plainStyle?getMediumFont():getLargeFont();
        } else {
            return this.plainStyle ? getSmallFont():getMediumFont();
        }
    }

    public FallbackGlyphRenderer selectGlyphs() {
        // Same size choice as selectFont, returning the glyph renderer that wraps that size's
        // plain font.
        if (isFocusOnly()) {
            return this.plainStyle ? getMediumGlyphs():getLargeGlyphs();
        } else {
            return this.plainStyle ? getSmallGlyphs():getMediumGlyphs();
        }
    }

    public TextCanvas selectFontVariant() {
        if (isFocusOnly())
            return this.plainStyle ? this.getMediumFocusedFont() : this.getLargeFocusedFont();
        else
            return this.plainStyle ? this.getSmallFocusedFont() : this.getMediumFocusedFont();
    }

    public TextCanvas selectOutlineFont(){
        // Focus-only always gives the large plain font, ignoring plainStyle; otherwise the normal
        // selection.
        return isFocusOnly()?this.getLargeFont() : selectFont();
    }

    public TextCanvas selectFocusedFont() {
        // Focus-only gives the large focused font regardless of plainStyle; otherwise the focused
        // variant of selectFont's size.
        return this.isFocusOnly()? this.getLargeFocusedFont() : selectFontVariant();
    }

    public TextCanvas getSmallFont() {
        // Created once on first use and cached; a null fontProvider at that point throws
        // NullPointerException. The focused getters differ only by passing true as the second
        // argument.
        if(smallFont == null) smallFont = fontProvider.createFont(1, false, false, 0, false);
        return smallFont;
    }

    public TextCanvas getSmallFocusedFont() {
        if(smallFocusedFont == null) smallFocusedFont = fontProvider.createFont(1, true, false, 0, false);
        return smallFocusedFont;
    }

    public TextCanvas getMediumFont() {
        if(mediumFont == null) mediumFont = fontProvider.createFont(2, false, false, 0, false);
        return mediumFont;
    }

    public TextCanvas getMediumFocusedFont() {
        if(mediumFocusedFont == null) mediumFocusedFont = fontProvider.createFont(2, true, false, 0, false);
        return mediumFocusedFont;
    }

    public TextCanvas getLargeFont() {
        if(largeFont == null) largeFont = fontProvider.createFont(3, false, false, 0, false);
        return largeFont;
    }

    public TextCanvas getLargeFocusedFont() {
        if(largeFocusedFont == null) largeFocusedFont = fontProvider.createFont(3, true, false, 0, false);
        return largeFocusedFont;
    }

    public FallbackGlyphRenderer getSmallGlyphs() {
        // Wraps the cached small font, creating it first if needed, so both share one TextCanvas.
        if(smallGlyphs == null) smallGlyphs = new FallbackGlyphRenderer(getSmallFont());
        return smallGlyphs;
    }

    public FallbackGlyphRenderer getMediumGlyphs() {
        if(mediumGlyphs == null) mediumGlyphs = new FallbackGlyphRenderer(getMediumFont());
        return mediumGlyphs;
    }

    public FallbackGlyphRenderer getLargeGlyphs() {
        if(largeGlyphs == null) largeGlyphs = new FallbackGlyphRenderer(this.getLargeFont());
        return largeGlyphs;
    }

    public boolean isFocused() {
        return this.focused;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    public boolean isFocusOnly() {
        // A pressed element keeps the default sizes even while focused.
        return isFocused() && !isPressed();
    }
}
