package unnamed;

/**
 * Where a line of text may be broken.
 */
public final class LineBreakRules {

    // characters that must not start a line
    private static final String NO_BREAK_BEFORE = ".,;:!?)]}%\u00BB\u3001\u3002\uFF0C\uFF0E\uFF1A\uFF1B\uFF01\uFF1F\uFF09\u300D\u300F";

    // characters that must not end a line
    private static final String NO_BREAK_AFTER = "([{\u00AB\u300C\u300E\uFF08";

    private LineBreakRules() {
    }

    /**
     * Returns whether a line may be broken between the two characters.
     *
     * @param prev the last character of the line
     * @param next the first character of the next line
     */
    public static boolean isLineBreakAllowed(char prev, char next) {
        // The prohibitions are checked first, so they win over the allowed cases below. No break
        // is ever allowed before a space, so a line breaks after its spaces.
        if (next == ' ' || CharClassifier.isNonSpacingMark(next)
                || NO_BREAK_BEFORE.indexOf(next) >= 0
                || NO_BREAK_AFTER.indexOf(prev) >= 0) {
            return false;
        }
        if (prev == ' ' || prev == '\n' || prev == '-' || prev == '/' || prev == '\u200B') {
            return true;
        }
        // ideographic scripts break between any two characters
        return isIdeographic(prev) || isIdeographic(next);
    }

    private static boolean isIdeographic(char ch) {
        // These cover the CJK blocks from U+2E80 to U+9FFF (kana included), Hangul syllables, CJK
        // compatibility ideographs and the halfwidth and fullwidth forms.
        return (ch >= '\u2E80' && ch <= '\u9FFF')
            || (ch >= '\uAC00' && ch <= '\uD7AF')
            || (ch >= '\uF900' && ch <= '\uFAFF')
            || (ch >= '\uFF00' && ch <= '\uFFEF');
    }
}
