/*
 * Keeps an ordered list of child LayoutElements with at most one active child, tracked by its
 * index, and routes painting, keys, pointer events and focus navigation through them. insertChild
 * and removeChild keep activeIndex on the same child as indices shift, and attaching a child first
 * detaches it from its former container. Painting and pointer handling apply the
 * getOffsetX/getOffsetY content offset, which subclasses may override. Focus searches step through
 * children by index, while moveFocusToward picks the child nearest a target.
 */
package com.google.ewl;

import java.util.Vector;

import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.PointerEvent;
import unnamed.Rect;

public abstract class Container extends LayoutElement {

    public Container() {
    }

    public Container(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    public final boolean add(LayoutElement widget) {
        return insertChild(widget, getChildCount());
    }

    public boolean insertChild(LayoutElement element, int index) {
        // Null or an existing child is rejected; the container field answers membership without
        // searching the list.
        if (element == null || element.container == this) {
            return false;
        }

        if (element.container != null) {
            final Container oldParent = element.container;
            element.container.remove(element);

            // The former parent is laid out again after losing the child.
            oldParent.layout();
        }

        // a child whose focused element outranks the current one becomes active
        final boolean needsActivation =
                (getTopLevel().getRootWidget().getFocusPriority()
                        < element.getRootWidget().getFocusPriority());

        if (needsActivation) {
            clearActiveChild();
        } else {
            // Otherwise the incoming child arrives inactive and the current active child keeps its
            // place.
            element.deactivate();
        }

        element.container = this;
        children.insertElementAt(element, index);
        element.layout();

        if (needsActivation) {
            activeIndex = index;
        } else if (activeIndex != -1 && index <= activeIndex) {
            activeIndex++;
        }

        requestLayout();
        return true;
    }

    public final boolean remove(LayoutElement element) {
        if (element == null || element.container != this) {
            return false;
        }

        int index = indexOf(element);
        if (index == -1) {
            return false;
        }

        return removeChild(index);
    }

    public boolean removeChild(int index) {
        final LayoutElement element = getChild(index);
        if (element == null || element.container != this) {
            return false;
        }

        if (index == activeIndex) {
            element.setActive(false);
        }

        element.layout();
        element.container = null;
        element.layout();
        children.removeElementAt(index);

        // Removing the active child clears the index; removing an earlier one shifts it left, so
        // activeIndex 3 becomes 2 after removing index 1.
        if (index == activeIndex) {
            activeIndex = -1;

        } else if (activeIndex != -1 && index < activeIndex) {
            activeIndex--;
        }

        requestLayout();
        return true;
    }

    public final boolean removeAll() {
        if (hasChildren()) {
            // Removing from the end means no remaining child changes index on any step; an already
            // empty container gives false.
            while (hasChildren()) {
                removeChild(getChildCount() - 1);
            }

            return true;
        }
        return false;
    }

    public final boolean hasChildren() {
        return getChildCount() != 0;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final LayoutElement getChild(int i) {
        return (LayoutElement) children.elementAt(i);
    }

    public final int indexOf(LayoutElement element) {
        return children.indexOf(element);
    }

    public final boolean contains(LayoutElement element) {
        return (element != null) && (element.container == this);
    }

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    public void onChildBoundsChanged(LayoutElement child) {
    }

    public void paintContent(RenderTarget g, int absX, int absY) {
        final int offsetX = getOffsetX();
        final int offsetY = getOffsetY();
        // The offset is applied only when non-zero and is undone afterwards, restoring the
        // caller's translation.
        if (offsetX != 0 || offsetY != 0) {
            g.translate(offsetX, offsetY);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).paint(g, absX, absY);
        }

        if (offsetX != 0 || offsetY != 0) {
            g.translate(-offsetX, -offsetY);
        }
    }

    public void applyToChildren(int millis) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChild(i).applyToChildren(millis);
        }
    }

    public int handleKey(InputEvent event) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final LayoutElement child = getChild(i);
            // A child gets the key if isRoot() is true for it, or if it is visible while there is
            // no active child and this container is not a leaf; the first result other than -1
            // ends the loop.
            if (child.isRoot() || activeIndex == -1 && !isLeaf() && child.isVisible()) {
                int result = child.handleKey(event);
                if (result != -1) {
                    return result;
                }
            }
        }
        return -1;
    }

    public int dispatchKeyToChildren(InputEvent event) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final LayoutElement child = getChild(i);
            // Unlike handleKey, every visible child is tried in order whatever its activation.
            if (child.isVisible()) {
                int result = child.dispatchKeyToChildren(event);
                if (result != -1) {
                    return result;
                }
            }
        }
        return -1;
    }

    public int handlePointerAt(PointerEvent pointer, int localX, int localY) {
        if (isRoot()) {
            // Moves the coordinates into this container's local space by subtracting its position.
            localX -= getX();
            localY -= getY();

            if (contains(localX, localY)) {
                // Order of handlers: this container's interceptPointer, then the active child when
                // isRoot() is true for it, then onSecondaryPointer.
                int result = interceptPointer(pointer, localX, localY);
                if (result != -1) {
                    return result;
                }

                final int offsetX = getOffsetX();
                final int offsetY = getOffsetY();

                final int childX = localX - offsetX;
                final int childY = localY - offsetY;

                if (activeIndex != -1) {
                    final LayoutElement activeChild = getChild(activeIndex);
                    if (activeChild.isRoot()) {
                        result = activeChild.handlePointerAt(pointer, childX, childY);
                        if (result != -1) {
                            return result;
                        }
                    }
                }

                // Adding the offsets back gives onSecondaryPointer the same local coordinates
                // interceptPointer received.
                result = onSecondaryPointer(pointer, childX + getOffsetX(), childY + getOffsetY());
                if (result != -1) {
                    return result;
                }
            }
        }
        return -1;
    }

    public boolean findBounds(int dir, Rect cursor, boolean setFocus) {
        if (isLeaf()) {
            return super.findBounds(dir, cursor, setFocus);
        }

        // Starts at the active child, or at the end firstChildIndex picks, and steps with navigate
        // until some child reports a target or the index becomes -1.
        int idx = (activeIndex != -1) ? activeIndex : firstChildIndex(dir);
        while (idx != -1) {
            LayoutElement child = getChild(idx);

            if (child.findBounds(dir, cursor, setFocus)) {
                if (cursor != null) {
                    // The child's cursor is shifted by the child's position so the caller gets it
                    // in this container's space.
                    cursor.x += child.getX();
                    cursor.y += child.getY();
                }
                return true;
            }

            idx = navigate(dir, idx);
        }

        return false;
    }

    public boolean moveFocusToward(int offsetX, int offsetY,
                                   int width, int height, int[] vec,
                                   boolean setFocus, boolean firstRound) {
        if (isLeaf()) {
            return super.moveFocusToward(offsetX, offsetY,
                    width, height, vec, setFocus, firstRound);
        }

        // The target moves into content space before each child's position is subtracted from it.
        offsetX -= getOffsetX();
        offsetY -= getOffsetY();

        int minDist = Integer.MAX_VALUE;
        int dx = Integer.MAX_VALUE;
        int dy = Integer.MAX_VALUE;
        int closest = -1;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            LayoutElement child = getChild(i);
            // Children are probed with setFocus false; each fills vec with its vector to the
            // target and the smallest squared length wins, so (3, -4) scores 25. A distance of 0
            // cannot be beaten, so the scan stops there.
            if (child.moveFocusToward(
                    offsetX - child.getX(),
                    offsetY - child.getY(),
                    width, height, vec, false, firstRound)) {

                int relX = vec[0];
                int relY = vec[1];
                int dist = relX * relX + relY * relY;
                if (dist < minDist) {
                    minDist = dist;
                    dx = relX;
                    dy = relY;
                    closest = i;
                }

                if (dist == 0) {
                    break;
                }
            }
        }

        if (closest != -1) {
            vec[0] = dx;
            vec[1] = dy;

            // Only the winner is called again with the caller's setFocus, after vec already holds
            // its vector.
            if (setFocus) {
                LayoutElement child = getChild(closest);
                child.moveFocusToward(
                        offsetX - child.getX(),
                        offsetY - child.getY(),
                        width, height, vec, setFocus, firstRound);
            }

            return true;
        }

        return false;
    }

    public void getFocusRect(Rect cursor) {
        if (isLeaf()) {
            super.getFocusRect(cursor);
            return;
        }

        final LayoutElement activeChild = getActiveChild();
        if (activeChild != null) {
            activeChild.getFocusRect(cursor);
            // The active child's focus rectangle is converted to this container's coordinates,
            // content offset included.
            cursor.x += activeChild.getX() + getOffsetX();
            cursor.y += activeChild.getY() + getOffsetY();

        } else {
            super.getFocusRect(cursor);
        }
    }

    public boolean isLeaf() {
        return false;
    }

    public int firstChildIndex(int dir) {
        int count = getChildCount();
        // Directions 1 and 3 start from the last child and every other direction from the first;
        // an empty container gives -1.
        return count > 0 ? (((dir == 1 || dir == 3)) ? count - 1 : 0) : -1;
    }

    public int navigate(int dir, int oldIndex) {
        int newIndex = -1;
        // Only directions 1 and 2 step through the list; any other direction ends the search at
        // once.
        switch (dir) {
            case 1:
                newIndex = oldIndex - 1;
                break;
            case 2:
                newIndex = oldIndex + 1;
                break;
        }

        if (newIndex < 0 || newIndex >= getChildCount()) {
            return -1;
        }

        return newIndex;
    }

    public void clearActiveChild() {
        setActiveChild(null);
    }

    public void deactivate() {
        super.deactivate();

        if (activeIndex != -1) {
            final LayoutElement activeChild = getChild(activeIndex);
            activeChild.deactivate();
            activeIndex = -1;
        }
    }

    public LayoutElement getActiveChild() {
        return (activeIndex != -1) ? getChild(activeIndex) : null;
    }

    public void setActiveChild(LayoutElement element) {
        // This container is activated even when the element is not one of its children.
        super.activate();

        // indexOf gives -1 for null or a non-child, which clears the active child;
        // clearActiveChild depends on this.
        int index = indexOf(element);
        if (index != activeIndex) {
            if (index != -1) {
                // The new child is activated before the old one is deactivated.
                element.setActive(true);
            }

            if (activeIndex != -1) {
                getChild(activeIndex).deactivate();
                activeIndex = -1;
            }

            activeIndex = index;
        }
    }

    public final LayoutElement getRootWidget() {
        // Follows the active children down to the deepest one, returns this container when it has
        // none, and null when isRoot() is false.
        if (isRoot()) {
            final LayoutElement activeChild = getActiveChild();
            if (activeChild != null) {
                return activeChild.getRootWidget();
            }
            return this;
        }

        return null;
    }

    public int getFocusPriority() {
        if (!isLeaf()) {
            // Non-leaf containers report a fixed 500, which insertChild compares to decide whether
            // a new child becomes active.
            return 500;
        }

        return super.getFocusPriority();
    }

    private final Vector children = new Vector(32, 32);
    /**
     * Index of the active child, or -1 for none.
     */
    private int activeIndex = -1;
}
