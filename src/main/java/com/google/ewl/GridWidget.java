/*
 * Places children row-major in a grid of itemsPerRow columns, or in a single row when that is 0,
 * sizing each column to its widest child and each row to its tallest. measureCells gathers the
 * children's maximum widths and preferred heights. layoutCells lays each child out in its cell,
 * records the actual column widths and row heights, then gives every child the bounds of its whole
 * cell with gap pixels between cells. Flags 256 and 512 make columns and rows fill the space given
 * instead of shrinking to content.
 */
package com.google.ewl;

import unnamed.ArrayUtils;
import unnamed.LayoutElement;

public class GridWidget extends Container {

    public GridWidget(int maxRows, int maxColCount) {
        setGrid(maxRows, maxColCount);
    }

    public static GridWidget createWithGap(int gap) {
        // itemsPerRow 1 puts every child in one column, separated by gap.
        GridWidget grid = new GridWidget(0, 1);
        grid.setGap(gap);
        return grid;
    }

    public boolean insertChild(LayoutElement element, int index) {
        // The arrays are sized for the new child before it is attached.
        ensureCapacity(getChildCount() + 1);
        return super.insertChild(element, index);
    }

    private void ensureCapacity(int minCount) {
        if (columnWidths == null || columnWidths.length < minCount) {
            // Replacement arrays are not copied; every user zero-fills the range it needs first,
            // so old contents never matter.
            columnWidths = new int[minCount * 2];
        }
        if (rowHeights == null || rowHeights.length < minCount) {
            rowHeights = new int[minCount * 2];
        }
        if (columnMaxWidths == null || columnMaxWidths.length < minCount) {
            columnMaxWidths = new int[minCount * 2];
        }
        if (rowMaxHeights == null || rowMaxHeights.length < minCount) {
            rowMaxHeights = new int[minCount * 2];
        }
    }

    public void setGrid(int maxRows, int maxColCount) {
        this.maxRows = maxRows;
        this.itemsPerRow = maxColCount;
        requestLayout();
    }

    public int getRowCount() {
        if (itemsPerRow == 0) {
            return 1;
        }
        // Ceiling division: 7 children at 3 per row give (7+2)/3 = 3 rows.
        return (getChildCount() + itemsPerRow - 1) / itemsPerRow;
    }

    public int getColumnCount() {
        int count = getChildCount();
        // Never more columns than children: 2 children with itemsPerRow 3 form 2 columns.
        return itemsPerRow == 0 ? count : Math.min(count, itemsPerRow);
    }

    public void setGap(int gap) {
        this.gap = gap;
        requestLayout();
    }

    private void measureCells() {
        int childCount = getChildCount();
        int rowCount = getRowCount();
        int columnCount = getColumnCount();

        ArrayUtils.fill(columnMaxWidths, 0, 0, columnCount);
        ArrayUtils.fill(rowMaxHeights, 0, 0, rowCount);

        for (int i = 0; i < childCount; i++) {
            LayoutElement child = getChild(i);
            // Row-major: with 3 columns, child 4 is row 1, column 1.
            int row = i / columnCount;
            int col = i % columnCount;
            columnMaxWidths[col] = Math.max(columnMaxWidths[col],
                    child.getMaxWidth());
            rowMaxHeights[row] = Math.max(rowMaxHeights[row],
                    child.getPreferredHeight());
        }
    }

    public void layout(int widthHint, int heightHint) {
        if (hasChildren()) {
            layoutCells(widthHint, heightHint);

        } else {
            // With no children both measures are 0 unless an expand flag is set, so an empty grid
            // is 0 by 0 or takes the hint in that dimension.
            int reportedWidth = Math.min(widthHint, getMaxWidth());
            int reportedHeight = Math.min(heightHint, getPreferredHeight());
            setSize(reportedWidth, reportedHeight);
        }
    }

    private void layoutCells(int widthHint, int heightHint) {
        final int childCount = getChildCount();
        final int columnCount = getColumnCount();
        final int rowCount = getRowCount();

        // Even share of the hint after the gaps: width 100, 3 columns and gap 5 give (100-10)/3 =
        // 30.
        int cellWidth = (widthHint - (columnCount - 1) * gap) / columnCount;
        int cellHeight = (heightHint - (rowCount - 1) * gap) / rowCount;

        boolean expandColumns = hasFlag(256);
        boolean expandRows = hasFlag(512);

        measureCells();

        ArrayUtils.fill(columnWidths, 0, 0, columnCount);
        ArrayUtils.fill(rowHeights, 0, 0, rowCount);

        for (int i = 0; i < childCount; i++) {
            LayoutElement child = getChild(i);
            int row = i / columnCount;
            int col = i % columnCount;

            int effectiveCellWidth = cellWidth;
            int effectiveCellHeight = cellHeight;

            // Without expansion a cell never exceeds the largest preferred size in its column or
            // row.
            if (!expandColumns) {
                effectiveCellWidth = Math.min(effectiveCellWidth,
                        columnMaxWidths[col]);
            }

            if (!expandRows) {
                effectiveCellHeight = Math.min(effectiveCellHeight,
                        rowMaxHeights[row]);
            }

            child.layout(effectiveCellWidth, effectiveCellHeight);

            // With expansion the recorded size is at least the even share, even if the child laid
            // itself out smaller.
            int width = expandColumns
                    ? Math.max(effectiveCellWidth, child.getWidth())
                    : child.getWidth();

            int height = expandRows
                    ? Math.max(effectiveCellHeight, child.getHeight())
                    : child.getHeight();

            columnWidths[col] = Math.max(columnWidths[col], width);
            rowHeights[row] = Math.max(rowHeights[row], height);
        }

        for (int i = 0; i < childCount; i++) {
            LayoutElement child = getChild(i);

            int col = i % columnCount;
            int row = i / columnCount;

            // Each cell starts after all earlier columns and their gaps: widths 30, 20, 40 with
            // gap 5 put column 2 at 50+10 = 60.
            int cellX = ArrayUtils.sum(columnWidths, 0, col) + col * gap;
            int cellY = ArrayUtils.sum(rowHeights, 0, row) + row * gap;
            // Every child is stretched to its column width and row height rather than keeping its
            // own size.
            child.setBounds(cellX, cellY, columnWidths[col], rowHeights[row]);
        }

        // The same example gives 90 + 2*5 = 100.
        int gridWidth = ArrayUtils.sum(columnWidths, 0, columnCount)
                + (columnCount - 1) * gap;
        int gridHeight = ArrayUtils.sum(rowHeights, 0, rowCount)
                + (rowCount - 1) * gap;

        setSize(gridWidth, gridHeight);
    }

    public int navigate(int dir, int startIndex) {
        int rowCount = getRowCount();
        int columnCount = getColumnCount();

        int row = startIndex / columnCount;
        int col = startIndex % columnCount;

        // Directions 1 and 2 change the row and 3 and 4 the column; grid flags 1 and 2 wrap rows
        // and columns modulo their counts.
        if (dir == 1) {
            row--;

        } else if (dir == 2) {
            row++;

        } else if (dir == 3) {
            col--;

        } else if (dir == 4) {
            col++;

        } else {
            return -1;
        }

        if (hasGridFlag(1)) {
            row = (row + rowCount) % rowCount;
        }

        if (hasGridFlag(2)) {
            col = (col + columnCount) % columnCount;
        }

        if (row < 0 || row >= rowCount || col < 0 || col >= columnCount) {
            return -1;
        }

        int result = row * columnCount + col;

        // A move into the empty tail of a short last row, or a wrap back onto the start, gives -1:
        // with 5 children in 2 columns, moving from 3 to the next row reaches 5 and is refused.
        if (result >= getChildCount() || result == startIndex) {
            return -1;
        }

        return result;
    }

    public boolean hasGridFlag(int flag) {
        return (flags & flag) != 0;
    }

    public int getMaxWidth() {
        if (hasFlag(256)) {
            return Integer.MAX_VALUE;
        }

        if (hasChildren()) {
            measureCells();

            for (int i = 0; i < getColumnCount(); i++) {
                // Any unbounded column makes the grid unbounded, which also keeps the sum from
                // overflowing.
                if (columnMaxWidths[i] == Integer.MAX_VALUE) {
                    return Integer.MAX_VALUE;
                }
            }

            int columnCount = getColumnCount();
            return ArrayUtils.sum(columnMaxWidths, 0, columnCount)
                    + (columnCount - 1) * gap;

        } else {
            return 0;
        }
    }

    public int getPreferredHeight() {
        if (hasFlag(512)) {
            return Integer.MAX_VALUE;
        }

        if (hasChildren()) {
            measureCells();

            for (int i = 0; i < getRowCount(); i++) {
                // Any unbounded row makes the grid's height unbounded, for the same reason.
                if (rowMaxHeights[i] == Integer.MAX_VALUE) {
                    return Integer.MAX_VALUE;
                }
            }

            int rowCount = getRowCount();
            return ArrayUtils.sum(rowMaxHeights, 0, rowCount)
                    + (rowCount - 1) * gap;

        } else {
            return 0;
        }
    }

    private int maxRows;
    private int itemsPerRow;
    private int gap;

    private int[] columnWidths;
    private int[] rowHeights;
    private int[] columnMaxWidths;
    private int[] rowMaxHeights;
    private int flags = 0;
}
