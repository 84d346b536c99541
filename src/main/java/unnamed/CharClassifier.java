package unnamed;

/**
 * Unicode character classes needed by the text layout.
 */
public final class CharClassifier {

    // ranges (first, last) of the non-spacing combining marks (category Mn)
    // of the scripts the application shows
    private static final char[] NON_SPACING_MARKS = {
        '\u0300', '\u036F', // combining diacritical marks
        '\u0483', '\u0489', // Cyrillic
        '\u0591', '\u05BD', '\u05BF', '\u05BF', '\u05C1', '\u05C2', '\u05C4', '\u05C5', '\u05C7', '\u05C7', // Hebrew
        '\u0610', '\u061A', '\u064B', '\u065F', '\u0670', '\u0670', '\u06D6', '\u06DC', '\u06DF', '\u06E4',
        '\u06E7', '\u06E8', '\u06EA', '\u06ED', // Arabic
        '\u0901', '\u0902', '\u093C', '\u093C', '\u0941', '\u0948', '\u094D', '\u094D', '\u0951', '\u0954',
        '\u0962', '\u0963', // Devanagari
        '\u0981', '\u0981', '\u09BC', '\u09BC', '\u09C1', '\u09C4', '\u09CD', '\u09CD', '\u09E2', '\u09E3', // Bengali
        '\u0A01', '\u0A02', '\u0A3C', '\u0A3C', '\u0A41', '\u0A42', '\u0A47', '\u0A48', '\u0A4B', '\u0A4D',
        '\u0A70', '\u0A71', // Gurmukhi
        '\u0A81', '\u0A82', '\u0ABC', '\u0ABC', '\u0AC1', '\u0AC5', '\u0AC7', '\u0AC8', '\u0ACD', '\u0ACD', // Gujarati
        '\u0B01', '\u0B01', '\u0B3C', '\u0B3C', '\u0B3F', '\u0B3F', '\u0B41', '\u0B43', '\u0B4D', '\u0B4D', // Oriya
        '\u0B82', '\u0B82', '\u0BC0', '\u0BC0', '\u0BCD', '\u0BCD', // Tamil
        '\u0C3E', '\u0C40', '\u0C46', '\u0C48', '\u0C4A', '\u0C4D', '\u0C55', '\u0C56', // Telugu
        '\u0CBC', '\u0CBC', '\u0CBF', '\u0CBF', '\u0CC6', '\u0CC6', '\u0CCC', '\u0CCD', // Kannada
        '\u0D41', '\u0D43', '\u0D4D', '\u0D4D', // Malayalam
        '\u0E31', '\u0E31', '\u0E34', '\u0E3A', '\u0E47', '\u0E4E', // Thai
        '\u0EB1', '\u0EB1', '\u0EB4', '\u0EB9', '\u0EBB', '\u0EBC', '\u0EC8', '\u0ECD', // Lao
        '\u20D0', '\u20F0', // combining marks for symbols
        '\u302A', '\u302F', '\u3099', '\u309A', // CJK, kana
        '\uFE00', '\uFE0F', '\uFE20', '\uFE2F' // variation selectors, half marks
    };

    private CharClassifier() {
    }

    /** Returns whether the character is a non-spacing (combining) mark. */
    public static boolean isNonSpacingMark(char ch) {
        // A quick exit for every character below U+0300, the first range.
        if (ch < NON_SPACING_MARKS[0]) {
            return false;
        }
        // The pairs are ascending and do not overlap. A character below a pair's start lies in no
        // later pair, so the method returns false early. For example, U+0301 falls in the first
        // pair and is a mark. U+0400 passes the first pair, is below U+0483 and is not a mark. A
        // range added out of order breaks this.
        for (int i = 0; i < NON_SPACING_MARKS.length; i += 2) {
            if (ch < NON_SPACING_MARKS[i]) {
                return false;
            }
            if (ch <= NON_SPACING_MARKS[i + 1]) {
                return true;
            }
        }
        return false;
    }
}
