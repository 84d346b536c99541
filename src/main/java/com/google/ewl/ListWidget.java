/*
 * Shows itemCount rows of equal height, each painted by a ListRowRenderer, with one selected index
 * that is -1 when nothing is selected. Rows sit at y = index * itemHeight across the full width,
 * so positions and hit tests are plain arithmetic. Focus navigation steps through rows, optionally
 * wrapping, and selects through select; key code 7 fires the select action and a click on the
 * selected row fires the activate action to the listener.
 */
package com.google.ewl;

import unnamed.ActionId;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.ListRowRenderer;
import unnamed.PointerEvent;
import unnamed.Rect;
import unnamed.ActionListener;

public class ListWidget extends LayoutElement {

    public void paintContent(RenderTarget g, int absX, int absY) {
        final int clipY = g.getClipY();
        final int clipHeight = g.getClipHeight();

        // Only rows meeting the clip are rendered: clipY 50, clipHeight 60, absY 10 and itemHeight
        // 20 paint rows 2 up to but not including 6, capped at itemCount.
        final int startIndex = Math.max(0, (clipY - absY) / itemHeight);
        final int endIndex =
                Math.min(itemCount, (clipY + clipHeight - absY) / itemHeight + 1);

        final int x = absX;
        final int width = getWidth();
        final int height = this.itemHeight;

        for (int i = startIndex; i < endIndex; i++) {
            final int y = absY + i * itemHeight;
            renderer.renderRow(this, i, g, x, y, width, height);
        }
    }

    private void repaintSelection() {
        // Called both before and after selectedIndex changes, so arrange receives the old and the
        // new selected row's bounds.
        if (selectedIndex != -1) {
            arrange(
                    getSelectedX(),
                    getSelectedY(),
                    getSelectedWidth(),
                    getSelectedHeight());
        }
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // Any count change drops the old selection, picking row 0 only when isRoot() is true and
        // the list is not empty.
        selectedIndex = (isRoot() && itemCount != 0) ? 0 : -1;
        requestLayout();
    }

    public void setItemCountClamped(int count) {
        int oldIndex = selectedIndex;
        setItemCount(count);
        // The old selection returns if still in range: index 4 survives a new count of 6 but not
        // of 4.
        if (oldIndex != -1 && oldIndex < count) {
            select(oldIndex);
        }
    }

    public int getItemX(int index) {
        return 0;
    }

    public int getItemY(int index) {
        return index * itemHeight;
    }

    public int getItemWidth(int index) {
        return getWidth();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getSelectedX() {
        return getItemX(selectedIndex);
    }

    public int getSelectedY() {
        return getItemY(selectedIndex);
    }

    public int getSelectedWidth() {
        return getItemWidth(selectedIndex);
    }

    public int getSelectedHeight() {
        return getItemHeight();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        requestLayout();
    }

    public int getMaxWidth() {
        return fixedWidth;
    }

    public int getPreferredHeight() {
        return itemCount * itemHeight;
    }

    public void layout(int widthHint, int heightHint) {
        setSize(widthHint, getPreferredHeight());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void select(int index) {
        // An out-of-range index throws, and requestFocus runs even when the index is unchanged.
        if (index < 0 || index >= itemCount) {
            throw new IndexOutOfBoundsException();
        }

        requestFocus();

        if (index != selectedIndex) {
            repaintSelection();
            selectedIndex = index;
            repaintSelection();
        }
    }

    public void setActive(boolean active) {
        super.setActive(active);

        if (!active) {
            // Becoming inactive also clears the selection.
            selectedIndex = -1;
        }
    }

    public boolean isLeaf() {
        return true;
    }

    public void setRenderer(ListRowRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSelectAction(ActionId action) {
        this.selectAction = action;
    }

    public void setActivateAction(ActionId action) {
        this.activateAction = action;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    private boolean fireAction(ActionId action) {
        if (action != null) {
            if (listener != null) {
                listener.onResult(action, this);
            }
            // True means an action was set, whether or not a listener received it.
            return true;
        }

        return false;
    }

    public int handleKey(InputEvent event) {
        // The key is consumed only when a row is selected and isVisibleIn accepts its bounds.
        if (selectedIndex != -1
                && isVisibleIn(
                getSelectedX(), getSelectedY(), getSelectedWidth(), getSelectedHeight())
                && event.getKeyCode() == 7) {
            fireAction(selectAction);
            return -2;
        }
        return super.handleKey(event);
    }

    public int interceptPointer(PointerEvent pointer, int localX, int localY) {
        if (pointer.isClick() && activateAction != null) {
            int selectedIndex = getSelectedIndex();
            if (selectedIndex != -1) {
                int selectedY = getItemY(selectedIndex);
                // Only the vertical position is tested, since the selected row spans the full
                // width.
                if (selectedY <= localY && localY < selectedY + itemHeight) {
                    fireAction(activateAction);
                    return -2;
                }
            }
        }

        return super.interceptPointer(pointer, localX, localY);
    }

    private int firstIndex(int dir) {
        // Direction 1 starts from the last row and any other from the first; an empty list gives
        // -1.
        return itemCount > 0 ? ((dir == 1) ? itemCount - 1 : 0) : -1;
    }

    private int getNextIndex(int dir, int oldIndex) {
        int newIndex = -1;
        switch (dir) {
            case 1:
                newIndex = oldIndex - 1;
                break;
            case 2:
                newIndex = oldIndex + 1;
                break;
            default:
                return -1;
        }

        if (wrap) {
            // With 5 items, stepping direction 1 from row 0 gives -1, which wraps to 4.
            newIndex = (newIndex + itemCount) % itemCount;
            // wrapping back onto the same item would never end the search
            if (newIndex == oldIndex) {
                return -1;
            }
        } else if (newIndex < 0 || newIndex >= itemCount) {
            return -1;
        }

        return newIndex;
    }

    public boolean findBounds(int dir, Rect cursor, boolean setFocus) {
        // When isRoot() is true and a row is selected, the search starts there and skips that row,
        // so the result is the next different row in direction dir.
        int idx = (selectedIndex != -1 && isRoot())
                ? selectedIndex
                : firstIndex(dir);

        while (idx != -1) {
            if (idx != selectedIndex) {
                if (cursor != null) {
                    cursor.x = getItemX(idx);
                    cursor.y = getItemY(idx);
                    cursor.width = getItemWidth(idx);
                    cursor.height = getItemHeight();
                }

                if (setFocus) {
                    select(idx);
                }
                return true;
            }

            idx = getNextIndex(dir, idx);
        }

        return false;
    }

    private int indexAt(int y) {
        // Clamps y to the first or last row so any target picks a row: with itemHeight 20 and 3
        // items, y 70 gives row 2.
        if (itemCount == 0) {
            return -1;
        } else if (y < 0) {
            return 0;
        } else if (y < itemCount * itemHeight) {
            return y / itemHeight;
        } else {
            return itemCount - 1;
        }
    }

    public boolean moveFocusToward(int offsetX, int offsetY,
                                   int width, int height, int[] vec,
                                   boolean setFocus, boolean firstRound) {
        if (super.moveFocusToward(offsetX, offsetY, width, height, vec, setFocus, firstRound)) {
            if (setFocus) {
                // Once the base class accepts the move, the row under the target's offsetY is
                // selected.
                select(indexAt(offsetY));
            }
            return true;
        }
        return false;
    }

    public void getFocusRect(Rect cursor) {
        // Without a selection the base focus rectangle is used.
        if (selectedIndex == -1) {
            super.getFocusRect(cursor);
        } else {
            cursor.x = getSelectedX();
            cursor.y = getSelectedY();
            cursor.width = getSelectedWidth();
            cursor.height = getSelectedHeight();
        }
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    private int itemCount;
    /**
     * Integer.MAX_VALUE here makes getMaxWidth report an unbounded width.
     */
    private int fixedWidth = Integer.MAX_VALUE;
    private int itemHeight;
    private int selectedIndex = -1;
    private boolean wrap;
    private ListRowRenderer renderer;
    private ActionId selectAction;
    private ActionId activateAction;
    private ActionListener listener;
}
