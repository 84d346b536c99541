/*
 * Padded text widget that, before the ordinary padded layout, replaces an unlimited line count
 * with the number of lines the text wraps to inside the padding.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.TextWidget;

import unnamed.PaintHelper;

/**
 * A text widget with some padding around it.
 */
public class PaddedTextWidget extends PaddedWidget {

    public PaddedTextWidget(TextWidget child, int padding) {
        super(child, padding);
    }
    
    public TextWidget getTextWidget() {
        return (TextWidget) getChild();
    }
    
    public void layout(int width, int height) {
        TextWidget child = getTextWidget();
        // E.g. width 120 with padding 4 wraps the text at 112 pixels.
        if (child.getMaxLines() == Integer.MAX_VALUE) {
            child.setMaxLines(
                    PaintHelper.wrapLinesWithIndent(
                            width - 2 * padding, Integer.MAX_VALUE, child.getFont(), 
                            child.getText(), 0, true).length);
        }
        super.layout(width, height);
    }
}
