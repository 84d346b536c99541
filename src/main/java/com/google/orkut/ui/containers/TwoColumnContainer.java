/*
 * One-row, two-cell grid whose first column gets as much width as its content needs, with the
 * second column taking the rest; its height is the taller cell's preferred height.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.GridWidget;

import unnamed.LayoutElement;

/**
 * A widget that arranges two widgets side by side.
 */
public class TwoColumnContainer extends GridWidget {

    private LayoutElement first;
    private LayoutElement second;
    
    public TwoColumnContainer() {
        super(1, 2);
    }

    public TwoColumnContainer(LayoutElement first, LayoutElement second) {
        this();
        setFirst(first);
        setSecond(second);
    }
    
    public void setFirst(LayoutElement first) {
        // Swapping a cell removes the old widget from the grid before adding the new one.
        remove(this.first);
        this.first = first;
        add(this.first);
    }

    public void setSecond(LayoutElement second) {
        remove(this.second);
        this.second = second;
        add(this.second);
    }
    
    // True when both cells are set and still attached to this container.
    private boolean hasBothCells() {
        return first != null && second != null &&
                first.getContainer() == this && 
                second.getContainer() == this;
    }
    
    /**
     * E.g. maxWidth 240: a first cell limited to 100 gets 100; an unbounded first cell beside a
     * 60-wide second gets 180; two unbounded cells get 120 each.
     */
    public int getFirstColumnWidth(int maxWidth) {
        if (first.getMaxWidth() < maxWidth)
            return first.getMaxWidth();
        else if (second.getMaxWidth() < maxWidth) {
            return maxWidth - second.getMaxWidth();
        } else {
            return maxWidth / 2;
        }
    }

    public int getPreferredHeight() {
        // Zero until both cells are set and attached here, so a half-filled container takes no
        // height.
        if (hasBothCells())
            return Math.max(first.getPreferredHeight(), second.getPreferredHeight());
        else
            return 0;
    }
    
    public void layout(int width, int height) {
        // An unbounded preferred height leaves the offered height in place; any other value
        // replaces it.
        if (getPreferredHeight() < Integer.MAX_VALUE) {
            height = getPreferredHeight();
        }

        setSize(width, height);
        if (hasBothCells()) {
            first.layout(getFirstColumnWidth(width), height);
            second.layout(width - getFirstColumnWidth(width), height);
            second.setX(getFirstColumnWidth(width));
        }
    }
}
