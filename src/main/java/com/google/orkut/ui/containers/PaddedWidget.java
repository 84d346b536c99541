/*
 * One-cell grid that surrounds a single child with the same padding on every side. It adds twice
 * the padding to the child's width limit and preferred height, and places the child at (padding,
 * padding).
 */
package com.google.orkut.ui.containers;

import com.google.ewl.GridWidget;

import unnamed.LayoutElement;

/**
 * A widget with some extra space around it.
 */
public class PaddedWidget extends GridWidget {

    private final LayoutElement child;
    public final int padding;

    public PaddedWidget(LayoutElement child, int padding) {
        super(1, 1);
        this.child = child;
        this.padding = padding;
        add(child);
    }
    
    public LayoutElement getChild() {
        return child;
    }
    
    public int getMaxWidth() {
        // Unbounded stays unbounded, because adding padding to MAX_VALUE would overflow into a
        // negative size; the height check below follows the same rule.
        if (child.getMaxWidth() == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return child.getMaxWidth() + 2 * padding;
    }
    
    public int getPreferredHeight() {
        if (child.getPreferredHeight() == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return child.getPreferredHeight() + 2 * padding;
    }

    /**
     * Offers the child the inner space, capped by its own limits, then sizes this widget around
     * what the child took: width 100, padding 5 and a child limited to 60 give a child 60 wide and
     * a widget 70 wide.
     */
    public void layout(int width, int height) {
        child.layout(Math.min(width - 2 * padding, child.getMaxWidth()),
                Math.min(height - 2 * padding, child.getPreferredHeight()));
        setSize(child.getWidth() + 2 * padding, child.getHeight() + 2 * padding);
        child.setPosition(padding, padding);
    }
}
