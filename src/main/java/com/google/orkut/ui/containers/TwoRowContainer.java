/*
 * Stacks two layout elements vertically in a two-row, one-column grid and splits a given height
 * between them. Each setter detaches the element it replaces before attaching the new one. Layout
 * sizes and positions the rows only when both are set and still belong to this container;
 * otherwise it just sizes the container.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.GridWidget;

import unnamed.LayoutElement;

public class TwoRowContainer extends GridWidget {
    private LayoutElement firstRow;
    private LayoutElement secondRow;

    public TwoRowContainer () {
        super(2, 1);
    }

    /**
     * Goes through the setters so both rows are attached with the same remove-then-add step the
     * setters use.
     */
    public TwoRowContainer (LayoutElement first, LayoutElement second) {
        this ();
        setFirstRow (first);
        setSecondRow (second);
    }

    public void setFirstRow (LayoutElement firstRow) {
        // Detaches the previous element so a replaced row is not left in the grid. On the first
        // call the field is still null, so null is passed to remove.
        remove (this.firstRow);
        this.firstRow = firstRow;
        add (this.firstRow);
    }

    public void setSecondRow (LayoutElement secondRow) {
        remove (this.secondRow);
        this.secondRow = secondRow;
        add (this.secondRow);
    }

    // true when both rows are set and attached to this container
    private boolean hasBothRows () {
        return this.firstRow != null && this.secondRow != null && this.firstRow.getContainer() == this && this.secondRow.getContainer() == this;
    }

    // height given to the first row
    public int getFirstRowHeight(int maxRowHeight) {
        if (this.firstRow.getPreferredHeight() < maxRowHeight) {
            return this.firstRow.getPreferredHeight();
        } else if (this.secondRow.getPreferredHeight() < maxRowHeight) {
            return maxRowHeight - this.secondRow.getPreferredHeight();
        } else {
            return maxRowHeight/2;
        }
    }

    public int getPreferredHeight () {
        if (hasBothRows()) {
            // MAX_VALUE marks an unbounded row and is passed through as is. Checking it before
            // adding keeps the sum from overflowing.
            if (this.firstRow.getPreferredHeight() == Integer.MAX_VALUE ||
                this.secondRow.getPreferredHeight() == Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else {
                return this.firstRow.getPreferredHeight() + this.secondRow.getPreferredHeight();
            }
        }

        // A missing or detached row makes the container report no height.
        return 0;
    }

    public void layout (int maxRowWidth, int maxRowHeight) {
        setSize(maxRowWidth, maxRowHeight);
        if (hasBothRows()) {
            // getFirstRowHeight is called three times here, so overrides must return the same
            // value each time. Example: with height 100 and a first row of 40, the second row is
            // laid out at 60 high and placed at y 40.
            firstRow.layout (maxRowWidth, getFirstRowHeight(maxRowHeight));
            secondRow.layout(maxRowWidth, maxRowHeight - getFirstRowHeight(maxRowHeight));
            secondRow.setY(getFirstRowHeight(maxRowHeight));
        }

    }
}
