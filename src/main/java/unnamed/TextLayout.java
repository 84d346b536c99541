package unnamed;

import java.util.Vector;

/**
 * Helper class for laying out and measuring text.
 * <p>
 * Text may contain vectors: a 0x0001 character followed by one
 * character that names a graphic of a {@link CharLayout}.
 */
public class TextLayout {
    private static StringBuffer buffer = new StringBuffer(32);

    private TextLayout() {
    }

    public static void layoutText(RenderTarget g, TextCanvas font,
                                                String text, int x, int y,
                                                int[] outTextInfo, CharLayout vectors) {
        layoutLine(g,
                font, text, 0, text.length(), x, y,
                outTextInfo, vectors);
    }

    public static void layoutLine(RenderTarget g, TextCanvas font,
                                                String text, int start, int length,
                                                int x, int y,
                                                int[] outTextInfo, CharLayout vectors) {
        int width = 0;
        int height = font.getFontHeight();
        boolean rightToLeft = ServiceLocator.isRightToLeft();
        if (g != null) {
            g.setFont(font);
        }
        String[] segments = splitMarkup(text, start, length);

        if (rightToLeft) {
            int count = segments.length;
            // invert:
            for (int s1 = 0; s1 < count / 2; s1++) {
                int s2 = count - s1 - 1;
                String sTemp = segments[s1];
                segments[s1] = segments[s2];
                segments[s2] = sTemp;
            }
        }
        for (int i = 0; i < segments.length; i++) {
            String stringVal = segments[i];

            if (stringVal.indexOf(1) < 0) {
                // no vector
                if (g != null) {
                    g.drawString(stringVal, x + width, y);
                }
                width += font.stringWidth(stringVal);
            } else {
                // vector: only paint the second character
                char vectorChar = stringVal.charAt(1);
                if (vectors.hasGlyph(vectorChar)) {
                    // this vector is supported:
                    height = Math.max(height, vectors.charHeight(vectorChar));
                    if (g != null) {
                        vectors.drawGlyph(
                                vectorChar, g,
                                x + width, y + (height - vectors.charHeight(vectorChar)) / 2);
                    }
                    width += vectors.charWidth(vectorChar);
                }
            }
        }
        if (outTextInfo != null) {
            outTextInfo[0] = width;
            outTextInfo[1] = height;
        }
    }

    public static String[] splitMarkup(String text,
                                                     int start, int length) {
        int pos = start;
        int end = start + length;
        // search all start chars:
        Vector elements = new Vector();
        int vectorPos;
        vectorPos = text.indexOf(1, pos);
        while (vectorPos >= 0 && vectorPos < end) {
            // add string without vectors:
            elements.addElement(text.substring(pos, vectorPos));
            // add vector itself:
            if ((vectorPos + 1) < end) {
                elements.addElement(text.substring(vectorPos, vectorPos + 2));
            }
            pos = vectorPos + 2;
            vectorPos = text.indexOf(1, pos);
        }
        if (pos < end) {
            elements.addElement(
                    pos == 0 && end == text.length()
                            ? text : text.substring(pos, end));
        }
        String[] result = new String[elements.size()];
        elements.copyInto(result);
        return result;
    }

    /**
     * Splits up a String into several Strings so that each fits into one line.
     * The text is broken at the positions allowed by
     * {@link LineBreakRules#isLineBreakAllowed(char, char)}, and also at newline
     * characters if honorNewlines is true. Trailing spaces of a line are dropped.<br>
     * If honorNewlines is false, a text that fits into one line is returned as is,
     * and a text without any allowed break position or needing more than maxLines
     * lines is cut at character boundaries instead.
     *
     * @param font          the font to measure the text with.
     * @param text          the text to be wrapped.
     * @param maxWidth      the maximum width available for a line.
     * @param maxLines      the maximum number of lines - pass in 0 if any number is fine.
     * @param vectors       the CharLayout used to measure vector characters.
     * @param honorNewlines If true then the line breaks are placed at the newline characters.
     * @return all lines that have to be drawn; an empty array if font or text is null,
     *         the text is empty or maxWidth is not positive.
     */
    public static String[] wrap(TextCanvas font, String text,
                                              int maxWidth, int maxLines,
                                              CharLayout vectors,
                                              boolean honorNewlines) {
        if (font == null || text == null || maxWidth <= 0 || text.length() == 0) {
            return new String[0];
        }

        // if 0 lines are requested - allow as many as necessary:
        int requestedLines = maxLines > 0 ? maxLines : Integer.MAX_VALUE;
        int[] charWidths = measureChars(font, text, vectors);

        // quick layout of one-liners:
        if (!honorNewlines && charWidths[0] <= maxWidth) {
            return new String[]{text};
        }

        Vector lines = new Vector();
        int textLength = text.length();

        int windowStart = 0;
        int windowEnd;

        // -> first version: break at the allowed line break positions
        int breakPos = findBreak(text);
        if (honorNewlines || ((breakPos >= 0) && (lines.size() <= requestedLines))) {

            // loop over the characters and add lines:
            for (int textPos = 1; textPos < charWidths.length; textPos = windowStart + 1) {
                boolean addLine = false;
                int lineWidth = 0;
                // advance textPos until the line is full, the text ends
                // or a newline was consumed:
                while (textPos < charWidths.length) {
                    if ((lineWidth + charWidths[textPos] > maxWidth) &&
                            (!honorNewlines || text.charAt(textPos - 1) != '\n')) {
                        if (textPos - 1 != windowStart) {
                            break;
                        }
                    }
                    // check for newline and consume it if necessary:
                    if (honorNewlines && text.charAt(textPos - 1) == '\n') {
                        addLine = true;
                        textPos++;
                        break;
                    }
                    lineWidth += charWidths[textPos];
                    textPos++;
                }

                windowEnd = textPos - 1;
                String newLine = text.substring(windowStart,
                        addLine && windowEnd > windowStart ? windowEnd - 1 : windowEnd);
                while (windowEnd < textLength && isSpace(text.charAt(windowEnd))) {
                    windowEnd++;
                }

                // the line ended inside a word and more text follows:
                // backtrack to the last allowed break position
                if ((!addLine && windowEnd == textPos - 1) && (textPos < charWidths.length)) {
                    int lineBreak = findBreakBefore(newLine, text.charAt(windowEnd));
                    if (lineBreak >= 0) {
                        windowEnd = windowStart + lineBreak;
                        newLine = text.substring(windowStart, windowEnd);
                    }
                }

                while (newLine.length() > 0 && isSpace(newLine.charAt(newLine.length() - 1))) {
                    newLine = newLine.substring(0, newLine.length() - 1);
                }
                lines.addElement(newLine);

                windowStart = windowEnd;
            }
        }
        if (!honorNewlines && ((breakPos < 0) || (lines.size() > requestedLines))) {

            // -> second version: cut the lines at character boundaries
            windowStart = 0;
            int textPos = 1;
            lines.removeAllElements();

            for (; textPos < charWidths.length; textPos = windowStart + 1) {
                int lineWidth = 0;
                while (textPos < charWidths.length
                        && (lineWidth + charWidths[textPos] <= maxWidth || textPos - 1 == windowStart)) {
                    lineWidth += charWidths[textPos];
                    textPos++;
                }
                windowEnd = textPos - 1;
                String newLine = text.substring(windowStart, windowEnd);

                // skip the spaces after the line:
                while (windowEnd < textLength && isSpace(text.charAt(windowEnd))) {
                    windowEnd++;
                }
                lines.addElement(newLine);
                windowStart = windowEnd;
            }
        }

        // return the result:
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    } // end wrap

    /**
     * Checks if the specified charater is a space.
     *
     * @param ch character
     * @return true if a space, false otherwise
     */
    private static boolean isSpace(char ch) {
        return ch == ' ';
    }// end isSpace

    /**
     * Searches for the first valid line-break in the string.
     *
     * @param text     any string
     * @return the index after which the text may be broken, or -1 if no valid
     *         breakpoint is found.
     */
    private static int findBreak(String text) {
        for (int i = 1; i < text.length(); i++) {
            if (LineBreakRules.isLineBreakAllowed(
                    text.charAt(i - 1), text.charAt(i))) {
                return i;
            }
        }
        return -1;
    } // end findBreak

    private static int findBreakBefore(String s,
                                                     char nextChar) {
        if (LineBreakRules.isLineBreakAllowed(s.charAt(s.length() - 1), nextChar)) {
            return s.length();
        }
        for (int i = s.length() - 1; i >= 1; i--) {
            if (LineBreakRules.isLineBreakAllowed(s.charAt(i - 1), s.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Measures the width of the individual characters in a text.
     * For a vector (0x0001 followed by one character) the width of the
     * vector is put at the position of the 0x0001 character and 0 at the
     * position of the following character.
     *
     * @param font          the font specifying the font characteristics for the calculation.
     * @param text          the text to be measured.
     * @param vectors       the store used to measure vectors, or null to measure them with the font.
     * @return an array of the text length + 1; index 0 holds the total width,
     *         index i the width of the character at i - 1.
     */
    public static int[] measureChars(TextCanvas font, String text, CharLayout vectors) {
        int textLength = text.length();
        int[] outCharWidths = new int[textLength + 1];
        int textWidth = 0;  // holds the cumulative width of the string

        for (int i = 1; i <= textLength; i++) {
            int targetIndex = i - 1;
            char curChar = text.charAt(targetIndex);

            if (curChar != '\u0001') {
                // normal character, including newlines:
                textWidth += outCharWidths[i] = font.charWidth(curChar);
            } else if (i < textLength) {
                char nextChar = text.charAt(i);
                if (vectors != null) {
                    outCharWidths[i] = vectors.charWidth(nextChar);
                } else {
                    outCharWidths[i] = font.stringWidth(text.substring(i - 1, i + 1));
                }
                textWidth += outCharWidths[i];
                outCharWidths[i + 1] = 0;
                i++;
            } else { // vector start ends the input
                outCharWidths[i] = 0;
            }
        } // end for


        outCharWidths[0] = textWidth; // total width
        return outCharWidths;
    } // end measureChars


    /**
     * Determines how many characters fit within the boundaries of
     * the specified width.
     *
     * @param text  the text to be fitted.
     * @param font      the typeface used.
     * @param width the width within which the text can be drawn
     * @return the length of the longest substring of the
     *         specified text starting at index 0 that fits into the passed in
     *         available width, 0 if the width is not positive.
     */
    public static int fitLength(
            String text, TextCanvas font, int width) {
        // quick check for invalid arguments:
        if (width <= 0) {
            return 0;
        }

        int textLength = text.length();
        int totalWidth = font.stringWidth(text);

        if (totalWidth <= width) {
            return textLength;
        }

        int offsetChars;
        if (totalWidth > width * 2) {
            // the text is much too wide: grow from the start
            offsetChars = 0;
            while (offsetChars < textLength) {
                int substringWidth = font.substringWidth(text, 0, offsetChars);
                if (substringWidth < width) {
                    offsetChars++;
                } else if (substringWidth == width) {
                    return offsetChars;
                } else {
                    return offsetChars - 1;
                }
            } // end while
            return offsetChars;
        }

        // otherwise shrink from the end:
        offsetChars = textLength;
        while ((offsetChars > 0) &&
                (font.substringWidth(text, 0, offsetChars) > width)) {

            offsetChars--;
        }

        return offsetChars;
    } // end fitLength

    private static int fitWithEllipsis(
            String text, TextCanvas font,
            int maxWidth, String ellipsis) {

        // make room for ellipsis

        int maxAvailWidth =
                maxWidth - font.stringWidth(ellipsis);

        int offset =
                fitLength(text, font, maxAvailWidth);

        // Make sure offset does not cut a character off its non-spacing marks

        while (offset > 0 && offset < text.length() &&
                CharClassifier.isNonSpacingMark(text.charAt(offset))) {
            offset--;
        }
        return offset;
    } // end fitWithEllipsis()


    /**
     * Simple method to draw a clipped text and add ellipsis if the text exceeds a certain maxWidth.
     * This method has the same effect as
     * {@link #drawFitted(RenderTarget, int, int, String, int, String)},
     * except that it uses "..." as default ellipsis string.
     */
    public static void drawFitted(RenderTarget g, int x, int y,
                                                String text, int maxWidth) {
        drawFitted(
                g, x, y,
                text, maxWidth,
                "...");
    }

    /**
     * Simple Method to draw a clipped text and add ellipsis if the text exceeds a certain maxWidth.
     * This method does not support multi-line texts.
     *
     * @param x  the x position for the text drawing.
     * @param y  the y position for the text drawing.
     * @param text the text that should be drawn.
     * @param maxWidth the maximum width available to draw. Nothing is drawn if it is not positive.
     * @param ellipsis the text that should be used as ellipsis, e.g. "..."
     */
    public static void drawFitted(RenderTarget g, int x, int y,
                                                String text, int maxWidth, String ellipsis) {
        if (maxWidth <= 0) {
            return;
        }
        // initializing required variables:
        TextCanvas font = g.getFont();
        int totalWidth = font.stringWidth(text);
        int endPos = 0;
        int endWidth;

        // check if the display width is too long for the available maxWidth
        // and it need abbreviation:
        if (totalWidth <= maxWidth) {
            g.drawString(text, x, y);
            return;
        } else {
            // the text is too long; thus decide where to break it:
            endPos = fitWithEllipsis(
                    text, font,
                    maxWidth, ellipsis);

            // and add the ellipsis to the end:
            endWidth = font.substringWidth(text, 0, endPos);
        }

        g.drawSubstring(text, 0, endPos, x, y);
        g.drawString(ellipsis, x + endWidth, y);
    }// end drawFitted
}
