/*
 * Renders a string as one or more lines, wrapping or truncating it to fit the widget's width.
 * wrapText turns the text into the lines array and sets the height to lineHeight times the line
 * count. It runs when the text, the line limit or the ellipsis setting changes, and from
 * onLayoutChanged when the width changes. layout narrows the width to the widest newline-separated
 * segment. paintLines draws each stored line at an x offset chosen by alignment, and the first
 * line gets an extra offset.
 */
package com.google.ewl;

import unnamed.LayoutElement;
import unnamed.PaintHelper;
import unnamed.RenderTarget;
import unnamed.ServiceLocator;
import unnamed.TextCanvas;
import unnamed.TextLayout;

/**
 * Displays text.
 *
 */
public class TextWidget extends LayoutElement {

  /**
   * paintLines reads this value: 1 centers each line within the width less inset, 2
   * right-justifies it, and any other value draws at the left edge.
   */
  private int alignment;

  private TextCanvas font;
  /**
   * Holds the raw text as a single entry until wrapText first runs; paintLines reads only this
   * array.
   */
  private String[] lines;
  private String text;
  private int maxLines;
  private int lineHeight;
  private int textColor = 0xff000000;

  // Indent applied to the first line.
  private int padding;

  // The offset is used when the first line is drawn indented.
  private int inset;

  private boolean ellipsis;

  public TextWidget(TextCanvas font, String text) {
    this.text = text;
    this.lines = new String[] { text };
    this.font = font;
    this.maxLines = Integer.MAX_VALUE;
    this.lineHeight = font.getFontHeight();
    this.alignment = defaultAlignment();
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  /**
   * Sets how many lines to render.
   */
  public void setMaxLines(int maxLines) {
    this.maxLines = maxLines;
    wrapText();
  }
  
  public int getMaxLines() {
    return maxLines;
  }

  /**
   * Sets whether we want to use ellipsis. 
   */
  public void setEllipsis(boolean on) {
    ellipsis = on;
    wrapText();
  }

  public void setText(String text) {
    String old = this.text;
    this.text = text;
    // Rewraps only when the text changed; a null text always rewraps, and wrapText treats it as
    // empty.
    if (text == null || !text.equals(old)) {
      wrapText();
    }
  }

  public void wrapText() {
    String tempText = (text != null) ? text : ""; 

    // A single line is never wrapped; with ellipsis it is cut to fit the width less inset,
    // otherwise it may run past the edge.
    if (maxLines == 1) {
      if(ellipsis) {
        tempText = truncate(tempText, getWidth() - inset);  
      }
      lines = new String[]{tempText};
    } else {
      lines = PaintHelper.wrapLinesWithIndent(getWidth() - inset, maxLines, font, 
             tempText, padding, true);
    }
    // The height follows the line count, e.g. three lines at lineHeight 12 give 36.
    setHeight(lineHeight * lines.length);
    requestLayout();
    layout();
  }
  
  public String getText() {
    return text;
  }

  public void onLayoutChanged(int previousX, int previousY, int previousWidth, int previousHeight) {
    // Only wrapped or truncated text depends on the width, so other cases skip rewrapping.
    if(previousWidth != getWidth() && (maxLines > 1 || ellipsis)) {
      wrapText();
    }
  }

  public void paintContent(RenderTarget g, int paintX, int paintY) {
    // drawString changes the target's color and font, so both are restored after painting.
    int oldColor = g.getColor();
    TextCanvas oldFont = g.getFont();
    paintLines(g, paintX, paintY);
    g.setColor(oldColor);
    g.setFont(oldFont);
  }
  
  public void paintLines(RenderTarget g, int paintX, int paintY) {
    int lineIdx = 0;
    int maxY = paintY + getHeight();
    int x = paintX;
    // Stops after the last line or once paintY passes the widget's height, so lines that do not
    // fit the height are not drawn.
    while (lineIdx < lines.length && paintY < maxY) {
      int drawX;
      switch(alignment) {
        case 1:
          drawX = x + ((getWidth() - inset) >> 1) - (font.stringWidth(lines[lineIdx]) >> 1);
          break;

        case 2:
          drawX = x + (getWidth() - inset) - font.stringWidth(lines[lineIdx]);
          break;

        default:
          drawX = x;
          break;
      }
      // The first line is shifted right by inset plus padding, except for right-justified text,
      // where padding moves it left instead.
      if (lineIdx == 0) {
        switch(alignment) {
          // For RIGHT alignment, drawX is right-justified to the width of the
          // wrapped text.
          case 2:
            drawString(g, lines[lineIdx++], drawX - padding, paintY);
            break;

          default:
            drawString(g, lines[lineIdx++], drawX + inset + padding, paintY);
            break;
        }
      } else
      drawString(g, lines[lineIdx++], drawX, paintY);
      paintY += lineHeight;
    }
  }
  
  public void drawString(RenderTarget g, String text, int x, int y) {
    g.setColor(textColor);
    g.setFont(font);
    // The font's own color is swapped to textColor for the draw and put back afterwards.
    int color = font.getColor();
    font.setColor(textColor);
    g.drawString(text, x, y);
    font.setColor(color);
  }

  public TextCanvas getFont() {
    return font;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public String toString() {
    return super.toString();
  }

  private String truncate(String text, int maxX) {
    String answer = text;

    // Finds the shortest prefix wider than maxX less the width of "...", keeps one character fewer
    // and appends the ellipsis; e.g. if "Hel" is too wide, "Hello" becomes "He...". Starting at 2
    // keeps at least one character, and if no prefix shorter than the full text is too wide, the
    // text is returned unchanged.
    if (font.stringWidth(text) > maxX) {
      int ellipsisWidth = font.stringWidth("...");
      int availableX = maxX - ellipsisWidth;

      for (int i = 2; i < text.length(); i++) {
        int subStrWidth = font.substringWidth(text, 0, i);
        
        if (subStrWidth > availableX) {
          answer = text.substring(0, i - 1) + "...";
          break;
        }
      }
    }

    return answer;
  }

  private int defaultAlignment() {
    // Returns 2 (right-justified) when the locator exists and reports right-to-left, else 0.
    return (ServiceLocator.getInstance() != null && ServiceLocator.isRightToLeft()) 
        ? 2
            : 0;
  }

  public void layout(int dx, int dy) {
    // The width is capped at the widest text segment, so short text does not take the full offered
    // width.
    if (dx != getWidth()) {
      setWidth(Math.min(dx, getMaxWidth()));
    }
  }

  public int getMaxWidth() {
    if (text == null) {
      return 0;
    }

    int answer = 0;
    int lastIdx = 0;

    // Measures each newline-separated segment and keeps the largest; e.g. "ab\ncde" measures "ab",
    // then "cde". A trailing newline adds an empty segment.
    do {
      int newlineIdx = text.indexOf("\n", lastIdx);

      int subStrEnd = (newlineIdx != -1) ? newlineIdx - lastIdx : text.length() - lastIdx;
      int lineWidth = measureSubstring(text, lastIdx, subStrEnd);
      answer = Math.max(answer, lineWidth);
      if (newlineIdx == -1) {
        break;
      }
      lastIdx = newlineIdx + 1;
    } while (true);

    return answer;
  }

  public int getPreferredHeight() {
    // With no line limit the preferred height is unbounded; otherwise it is the limit times the
    // font height.
    if (maxLines == Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    } else {
      return maxLines * font.getFontHeight();
    }
  }

  private int measureSubstring(String text, int offset, int length) {
    String str = text.substring(offset, offset + length);
    return TextLayout.measureChars(font, str, null)[0];
  }

}
