/*
 * Pages a list of photo URLs through a grid of thumbnails, one screenful at a time, and moves a
 * selection with the arrow keys. setPhotos stores the list and either shows an empty-album label
 * or builds the grid. layout builds the grid itself when nothing is built yet, since the row and
 * column counts come from this widget's size. Key handling keeps selected as an index into the
 * whole list, turns the page when it leaves firstIndex..lastIndex, rebuilds the cells and focuses
 * the matching cell.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;
import com.google.ewl.GridWidget;

import java.util.Vector;

import unnamed.Actions;
import unnamed.ErrorHandler;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

public class PhotoGridWidget extends Container {
    /**
     * Index in photoUrls of the first photo on the shown page; it is reset to 0 and moved in whole
     * pages of rows * columns, which showSelected relies on.
     */
    private int firstIndex;
    /**
     * Inclusive index of the last photo on the shown page, set by addPhotoWidgets.
     */
    private int lastIndex;
    /**
     * Selected photo as an index into the whole list, not into the page.
     */
    private int selected;
    /**
     * Grid size in cells, computed when the grid is created from this widget's size in
     * large-thumbnail units.
     */
    private int columns;
    private int rows;
    private Vector photoUrls;
    private ErrorHandler listener;
    private GridWidget grid;
    private boolean checkable;

    public PhotoGridWidget(ErrorHandler listener, boolean checkable) {
        this.listener = listener;
        this.checkable = checkable;
    }
    
    public void setPhotos(Vector photoUrls) {
        this.photoUrls = photoUrls;
        firstIndex = 0; // the new photos show from the first page
        selected = 0;
        if (getPhotoCount() == 0) {
            removeAll(); // the label alone: layout() lays out child 0 when there is no grid
            grid = null;
            add(new CenteringContainer(
                    WidgetFactory.createLabel(UiStrings.emptyPhotosText)) {
                public boolean isLeaf() {
                    return true;
                }
            });
        } else if (getWidth() > 0) {
            rebuild();
        }
    }
    
    private int getPhotoCount() {
        return photoUrls != null ? photoUrls.size() : 0;
    }

    /**
     * layoutGrid must run first because it sets rows and columns when it creates the grid.
     */
    private void rebuild() {
        layoutGrid();
        addPhotoWidgets();
    }
    
    /**
     * An existing grid keeps its row and column counts and is only emptied, so it is not reshaped
     * to a new size.
     */
    private void layoutGrid() {
        if (grid != null) {
            grid.removeAll();
        } else {
            removeAll(); // the label of an album that had no photos
            // E.g. a 240 by 300 area with a large size of 64 gives 3 columns and 4 rows.
            columns = getWidth() / Actions.getLargeSize();
            rows = getHeight() / Actions.getLargeSize();
            grid = new GridWidget(rows, columns);
            add(grid);
        }
    }

    private void addPhotoWidgets() {
        // Example: 10 photos, 2 rows, 3 columns: page 0 covers 0..5, and with firstIndex 6 the
        // minimum of 12 and 10 gives lastIndex 9. With no photos it is -1 and the loop adds
        // nothing.
        lastIndex = Math.min(firstIndex + (rows * columns), getPhotoCount()) - 1;
        for (int i = firstIndex; i <= lastIndex; ++i) {
            if (checkable) {
                // Check-box cells take their size from the photo rather than the decorator. They
                // paint the photo and then the check box over it under the container's offset, and
                // pin the check box one pixel above the photo's bottom edge.
                grid.add(new CheckboxDecoratedContainer(new PhotoWidget(
                        (String) photoUrls.elementAt(i), 64, listener)) {
                    public int getPreferredHeight() {
                        return content.getPreferredHeight();
                    }
                    
                    public int getMaxWidth() {
                        return content.getMaxWidth();
                    }
                    
                    public void paintContent(RenderTarget g, int x, int y) {
                        WidgetFactory.paintBackground(this, g, x, y);
                        int offsetX = getOffsetX();
                        int offsetY = getOffsetY();
                        // The translation is applied only when an offset exists and is undone
                        // afterwards, so later painting on g is not shifted.
                        if (offsetX != 0 || offsetY != 0) {
                            g.translate(offsetX, offsetY);
                        }
                        content.paint(g, x, y);
                        checkbox.paint(g, x, y);
                        if (offsetX != 0 || offsetY != 0) {
                            g.translate(-offsetX, -offsetY);
                        }
                    }
                    
                    public void layout(int width, int height) {
                        height = getPreferredHeight();
                        setSize(width, height);
                        content.layout(width, height);

                        checkbox.layout(checkbox.getMaxWidth(), checkbox.getPreferredHeight());
                        checkbox.setY(content.getBottom() - checkbox.getHeight() - 1);                        
                    }
                });
            } else {
                grid.add(new PhotoWidget((String) photoUrls.elementAt(i), 64, listener) {
                    public boolean isLeaf() {
                        return true;
                    }
                });
            }
        }
    }
    
    public int getSelected() {
        return selected;
    }

    public void layout(int width, int height) {
        setSize(width, height);
        // First layout with nothing built: build the grid at the size just set, then lay out
        // again, which now takes the other branch.
        if (!hasChildren()) {
            rebuild();
            layout(width, height); // lays out the grid just added
        } else {
            if (grid != null) {
                grid.layout(grid.getMaxWidth(), grid.getPreferredHeight());
                // Centres the grid horizontally: width 240 with 3 columns of 64 gives x 24.
                grid.setX((width - (columns * Actions.getLargeSize())) / 2);
            } else {
                getChild(0).layout(width, height);
            }
        }
    }
    
    public int handleKey(InputEvent e) {
        // With no photos there is nothing to select, so every key returns -1 without touching the
        // selection.
        if (getPhotoCount() == 0) {
            return -1;
        }
        switch (e.getKeyCode()) {
        case 1: // up
            if (selected - columns >= 0) {
                selected -= columns;
            }
            break;
        case 2: // down
            // Down moves one row when a photo exists there; otherwise, if a later page exists, it
            // jumps to that page's first photo. E.g. 7 photos, 3 columns, 2 rows: from 5, index 8
            // is past the end and lastIndex 5 is below 6, so the selection becomes 6.
            if (selected + columns <= getPhotoCount() - 1) {
                selected += columns;
            } else if (lastIndex < getPhotoCount() - 1) {
                selected = lastIndex + 1;
            }
            break;
        case 3: // left
            if (selected > 0) {
                selected -= 1;
            }
            break;
        case 4: // right
            if (selected < (getPhotoCount() - 1)) {
                selected += 1;
            }
            break;
        default:
            return super.handleKey(e); // fire: the focused cell (a check box toggles)
        }
        // A move is at most one row or one photo, so a single page step in its direction always
        // brings the selection back onto the shown page.
        if (selected < firstIndex) {
            firstIndex -= rows * columns;
            rebuild();
        } else if (selected > lastIndex) {
            firstIndex += rows * columns;
            rebuild();
        }
        showSelected();
        return -2;
    }
    
    private void showSelected() {
        // Works because firstIndex is a whole number of pages: with a 6-cell page, selection 7 on
        // the page starting at 6 focuses cell 1.
        int index = selected % (rows * columns);
        grid.getChild(index).requestFocus();
    }
}
