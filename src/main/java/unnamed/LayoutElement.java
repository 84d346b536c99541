/*
 * Base UI element that keeps its position and size relative to an enclosing container and reports
 * changed areas upward for redraw. Each bounds setter saves the old values and calls
 * onBoundsChanged, which sends both the old and the new area through arrange; with a container the
 * area is shifted into its coordinates and passed on, and at the top the areas merge into a Rect
 * that takeBounds hands out and clears. Layout requests climb to the top element, which owns the
 * pending flag. Painting skips hidden or clipped elements, and pointer events reach the subclass
 * hooks only on the active child when the point lies inside.
 */
package unnamed;

import com.google.ewl.Container;

/**
 * Represents a layout element in the UI.  A layout element has an enclosing {@link Container} in which it is
 * arranged and the exact coordinates within the container of the element (x, y, width, height). This
 * type provides a mechanism for performing bounds calculations, managing visibility and triggering redraw
 * in response to bounds changes.
 **/
public abstract class LayoutElement {
    static final int LEFT = 1;
    static final int RIGHT = 2;
    static final int HCENTER = 4;
    static final int TOP = 8;
    static final int BOTTOM = 16;
    static final int VCENTER = 32;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean visible = true;
    private Rect bounds;
    /**
     * Used only by an element with no container, since contained elements defer to their
     * container; starts true so a new top-level element lays out once.
     */
    private boolean layoutRequested = true;
    private boolean focusable;
    /**
     * Null makes this the top level: arrange collects bounds locally, layout requests stop here
     * and isVisibleIn accepts any area.
     */
    public Container container;

    private int layoutFlags;

    public LayoutElement() {

    }

    public LayoutElement(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void layout() {
        // Reports the whole element in its own coordinates so its full area is marked for redraw.
        arrange(0, 0, width, height);
    }

    /**
     * Invoked to register/update the bounds of this element with the layout system.  If there is a
     * container, this calls the container's arrange method with the bounds shifted by the element's
     * position and the container's offset; otherwise the bounds are collected until taken.
     *
     * @param offsetX x added to outgoing values
     * @param offsetY y added to outgoing values.
     * @param width   of the element
     * @param height  of the element
     */
    public void arrange(int offsetX, int offsetY, int width, int height) {
        if(container != null){
            // E.g. offset (2,3), position (10,20) and container offset (0,-5) give (12,18).
            int newX = (offsetX+this.x)+container.getOffsetX();
            int newY = (offsetY+this.y)+container.getOffsetY();
            container.arrange(newX, newY, width, height);
        } else if(bounds != null){
            bounds.include(offsetX, offsetY, width, height);
        } else {
            bounds = new Rect(offsetX, offsetY, width, height);
        }
    }

    public final Bounds takeBounds(){
        // Returns null when nothing was arranged since the last take; clearing lets the next
        // arrange start a fresh rectangle.
        Rect result = bounds;
        bounds = null;
        return result;
    }

    public final void setPosition(int x, int y) {
        // Unchanged values skip the notification, so repeating a call causes no redraw; the other
        // setters follow the same rule.
        if (this.x != x || this.y != y) {
            int previousX = this.x;
            int previousY = this.y;
            this.x = x;
            this.y = y;
            // The current size is passed as the previous one because only the position changed.
            onBoundsChanged(previousX, previousY, width, height);
        }
    }

    public final void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            int previousWidth = this.width;
            int previousHeight = this.height;
            this.width = width;
            this.height = height;
            onBoundsChanged(x, y, previousWidth, previousHeight);
        }
    }

    public final void setBounds(int x, int y, int width, int height) {
        if (this.x != x || this.y != y || this.width != width || this.height != height) {
            int previousX = this.x;
            int previousY = this.y;
            int previousWidth = this.width;
            int previousHeight = this.height;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            onBoundsChanged(previousX, previousY, previousWidth, previousHeight);
        }
    }

    public final void setX(int x) {
        if (this.x != x) {
            int previousX = this.x;
            this.x = x;
            onBoundsChanged(previousX, y, width, height);
        }
    }

    public final int getX() {
        return this.x;
    }

    public final void setY(int y) {
        if (this.y != y) {
            int previousY = this.y;
            this.y = y;
            onBoundsChanged(x, previousY, width, height);
        }
    }

    public final int getY() {
        return this.y;
    }

    public final void setWidth(int width) {
        if (this.width != width) {
            int previousWidth = this.width;
            this.width = width;
            onBoundsChanged(x, y, previousWidth, height);
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setHeight(int height) {
        if (this.height != height) {
            int previousHeight = this.height;
            this.height = height;
            onBoundsChanged(x, y, width, previousHeight);
        }
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getRight() {
        return x + width;
    }

    public final int getBottom() {
        return y + height;
    }

    public int offsetXFrom(LayoutElement target) {
        // Adds this element's x and the container's offset to the container's own offset from
        // target; with no container and a target other than this, the null container throws
        // NullPointerException.
        return target == this ? 0 : container.offsetXFrom(target) + this.x + container.getOffsetX();
    }

    public int offsetYFrom(LayoutElement target) {
        return target == this ? 0 : container.offsetYFrom(target) + this.y + container.getOffsetY();
    }

    public void onBoundsChanged(int previousX, int previousY, int previousWidth, int previousHeight) {
        // The old area is given relative to the current position because arrange adds x and y
        // back; e.g. moving from x 5 to x 8 passes -3, which arrange turns into 5 again.
        arrange(previousX - this.x, previousY - this.y, previousWidth, previousHeight);
        arrange(0, 0, this.width, this.height);
        // The subclass hook runs after both areas are reported and before the container is told.
        onLayoutChanged(previousX, previousY, previousWidth, previousHeight);
        if (this.container != null) {
            this.container.onChildBoundsChanged(this);
        }

    }

    public void onLayoutChanged(int previousX, int previousY, int previousWidth, int previousHeight) {
    }

    /**
     * Checks whether the point, relative to this element, lies within its width and height.
     *
     * @return true if the point is internal, otherwise false.
     */
    public final boolean contains(int x, int y) {
        return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
    }

    public final void paint(RenderTarget g, int offsetX, int offsetY) {
        int newX = offsetX + this.x;
        int newY = offsetY + this.y;
        // Subclasses draw at the absolute position computed from the offset plus this element's
        // position.
        if (this.visible && this.intersects(g, newX, newY)) {
            this.paintContent(g, newX, newY);
        }
    }

    public abstract void paintContent(RenderTarget g, int x, int y);

    public final boolean intersects(RenderTarget g, int x, int y) {
        int clipY = g.getClipY();
        // Strict comparisons mean an element that only touches the clip edge is skipped; e.g. clip
        // y 0 height 10 and element y 10 fails.
        if (clipY < y + this.getHeight() && y < clipY + g.getClipHeight()) {
            int clipX = g.getClipX();
            return clipX < x + this.getWidth() && x < clipX + g.getClipWidth();
        } else {
            return false;
        }
    }

    public void applyToChildren(int state) {
    }

    public boolean isRenderable() {
        // A root visible through every container renders, and an element that fills its width
        // renders regardless.
        return isRoot() && isVisibleIn(0, 0, width, height) || fillsWidth();
    }

    public boolean isVisibleIn(int x, int y, int width, int height) {
        if (this.container == null) {
            return true;
        } else {
            // Translates the area into each container's coordinates on the way up; the top element
            // accepts any area.
            x += this.x;
            y += this.y;
            x += this.container.getOffsetX();
            y += this.container.getOffsetY();
            return this.container.isVisibleIn(x, y, width, height);
        }
    }

    public int handleKey(InputEvent e) {
        return -1;
    }

    public int dispatchKeyToChildren(InputEvent e) {
        return -1;
    }

    /**
     * Handles a {@link PointerEvent} at the given coordinates and returns the code of the handling or -1 if no
     * handling occurred.
     */
    public int handlePointerAt(PointerEvent e, int x, int y) {
        // Only an element with no container or the container's active child handles pointers.
        if (this.isRoot()) {
            int offsetX = x - this.getX(); // to offset relative to parent...
            int offsetY = y - this.getY();
            if(this.contains(offsetX, offsetY)) {
                // The intercept hook wins; the secondary hook runs only when it returns -1.
                int result = this.interceptPointer(e, offsetX, offsetY);
                if (result != -1) {
                    return result;
                }
                result = this.onSecondaryPointer(e, offsetX, offsetY);
                if (result != -1) {
                    return result;
                }
            }
        }
        return -1;
    }

    /**
     * Shorthand for {@link LayoutElement#handlePointerAt(PointerEvent, int, int)} where event coordinates are unadjusted.
     */
    public final int handlePointer(PointerEvent event){
        return handlePointerAt(event, event.getX(), event.getY());
    }

    public int interceptPointer(PointerEvent event, int x, int y) {
        return -1;
    }

    public int onSecondaryPointer(PointerEvent event, int x, int y) {
        return -1;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final Container getContainer() {
        return this.container;
    }

    public final LayoutElement getTopLevel() {
        return this.container == null ? this : this.container.getTopLevel();
    }

    public final boolean isFocusable() {
        return this.focusable;
    }

    public boolean isRoot() {
        return this.container == null ? true : this == this.container.getActiveChild();
    }

    public final boolean requestFocus() {
        // Only leaves take focus, through activate, which makes this the container's active child.
        if (this.isLeaf()) {
            this.activate();
            return true;
        } else {
            return false;
        }
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * Priority used when designating a focus item.
     *
     * @return 1000 if the element is selectable, otherwise 0.
     */
    public int getFocusPriority() {
        return this.isLeaf() ? 1000 : 0;
    }

    public boolean fillsWidth() {
        return false;
    }

    public void setActive(boolean active) {
        this.layout();
    }

    public void deactivate() {
        this.setActive(false);
    }

    public LayoutElement getRootWidget() {
        return this.isRoot() ? this : null;
    }

    public boolean findBounds(int dir, Rect cursor, boolean setFocus) {
        // Only a non-root leaf qualifies; a given cursor is set to this element's full area in its
        // own coordinates, and dir is not used here.
        if (!this.isRoot() && this.isLeaf()) {
            if (cursor != null) {
                cursor.x = 0;
                cursor.y = 0;
                cursor.width = this.getWidth();
                cursor.height = this.getHeight();
            }
            if (setFocus) {
                this.requestFocus();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes to vec how far the area lies outside this leaf on each axis; e.g. width 50 and
     * offsetX 60 give left 10. Succeeds when the area touches or overlaps on both axes, or always
     * once firstRound is false.
     */
    public boolean moveFocusToward(int offsetX, int offsetY, int width, int height, int[] vec, boolean setFocus, boolean firstRound) {
        if (this.isLeaf()) {
            int elementWidth = this.getWidth();
            int elementHeight = this.getHeight();
            int left = 0;
            int top = 0;
            if (offsetX + width < 0) {
                left = -(offsetX + width);
            } else if (offsetX > elementWidth) {
                left = offsetX - elementWidth;
            }

            if (offsetY + height < 0) {
                top = -(offsetY + height);
            } else if (offsetY > elementHeight) {
                top = offsetY - elementHeight;
            }

            vec[0] = left;
            vec[1] = top;
            // Activation needs the same condition as the return value plus setFocus.
            if ((left == 0 && top == 0 || !firstRound) && setFocus) {
                this.activate();
            }

            return (left == 0 && top == 0 || !firstRound);
        } else {
            return false;
        }
    }

    public void getFocusRect(Rect rect) {
        rect.x = 0;
        rect.y = 0;
        rect.width = this.getWidth();
        rect.height = this.getHeight();
    }

    public final boolean findBounds(int dir, Rect cursor) {
        return this.findBounds(dir, cursor, false);
    }

    public final boolean selectAt(int dir) {
        return this.findBounds(dir, null, true);
    }

    public void activate() {
        if (this.container != null) {
            this.container.setActiveChild(this);
        }

    }

    public final boolean scrollIntoView(int offsetX, int offsetY, int width, int height) {
        // firstRound false makes a leaf always activate and succeed; the distance vector is
        // discarded.
        return this.moveFocusToward(offsetX, offsetY, width, height, new int[]{0, 0}, true, false);
    }

    public void layout(int width, int height) {
    }

    public int getMaxWidth() {
        return width;
    }

    public int getPreferredHeight() {
        return height;
    }

    public void requestLayout() {
        if (this.container != null) {
            this.container.requestLayout();
        } else {
            this.layoutRequested = true;
        }
    }

    public void doPendingLayout() {
        if (this.container != null) {
            // Only the top element lays out, using its own size, and then clears the pending flag.
            this.container.doPendingLayout();
        } else {
            this.layout(this.width, this.height);
            this.clearLayoutRequest();
        }
    }

    public void clearLayoutRequest() {
        this.layoutRequested = false;
    }

    public boolean isLayoutRequested() {
        return this.container != null ? this.container.isLayoutRequested() : this.layoutRequested;
    }

    public final void setLayoutFlags(int flags) {
        layoutFlags = flags;
        // Alignment in align depends on these flags, so a layout pass is requested.
        requestLayout();
    }

    public final boolean hasFlag(int flag){
        return 0 != (layoutFlags & flag);
    }

    public void align(int x, int y, int width, int height) {
        // LEFT beats RIGHT, which beats HCENTER; e.g. area x 0 width 100 and element width 30 give
        // x 70 for RIGHT, 35 for HCENTER, and x unchanged with no flag.
        if(!hasFlag(LEFT)) {
            if (hasFlag(RIGHT)) {
                x = x + width - getWidth();
            } else if (hasFlag(HCENTER)) {
                x = x + (width - getWidth()) / 2;
            }
        }
        // Vertical flags use the same order: TOP, then BOTTOM, then VCENTER.
        if(!hasFlag(TOP)) {
            if (hasFlag(BOTTOM)) {
                y = y + height - getHeight();
            } else if (hasFlag(VCENTER)) {
                y = y + (height - getHeight()) / 2;
            }
        }
        setPosition(x, y);
    }

    /** Requests a new layout and a repaint of the whole element. */
    public final void invalidate() {
        requestLayout();
        layout();
    }

    /** Adds the given layout flag to the flags already set. */
    public final void setFlag(int flag) {
        setLayoutFlags(layoutFlags | flag);
    }
}
