package unnamed;

/**
 * The scroll model of a scrollable widget: a viewport moving over a content
 * area, both in content coordinates.
 */
public class Scroller {

    /**
     * Directions are matched with == in the order up, down, left, right, so the first equal code
     * wins. A code matching none counts as at the limit, cannot be moved to, and only clamps on
     * scroll or snap.
     */
    private final int up;
    private final int down;
    private final int left;
    private final int right;

    private final Rect viewport = new Rect();
    private final Rect content = new Rect();
    /**
     * In content units, used by scrollBy and as the most snapTo moves per call.
     */
    private int step = 10;

    /**
     * @param up    the direction code of scrolling up
     * @param down  the direction code of scrolling down
     * @param left  the direction code of scrolling left
     * @param right the direction code of scrolling right
     */
    public Scroller(int up, int down, int left, int right) {
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
    }

    /** Returns the visible area. */
    public Rect getViewport() {
        return viewport;
    }

    /** Returns the area of the content. */
    public Rect getContent() {
        return content;
    }

    /**
     * Sets the bounds without clamping, so the viewport may lie outside the content until the next
     * call that clamps.
     */
    public void setViewport(int x, int y, int width, int height) {
        viewport.setBounds(x, y, width, height);
    }

    public void setContent(int x, int y, int width, int height) {
        content.setBounds(x, y, width, height);
        clamp();
    }

    /**
     * Sets the size of the viewport.
     *
     * @return whether the size changed
     */
    public boolean setViewSize(int width, int height) {
        // An unchanged size returns false without clamping.
        if (viewport.width == width && viewport.height == height) {
            return false;
        }
        viewport.width = width;
        viewport.height = height;
        clamp();
        return true;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean canScrollX() {
        // Strictly greater: content exactly as wide as the viewport does not scroll.
        return content.width > viewport.width;
    }

    public boolean canScrollY() {
        return content.height > viewport.height;
    }

    /** Returns whether the viewport is at the end of the content in the given direction. */
    public boolean isAtLimit(int direction) {
        if (direction == up) {
            return viewport.y <= content.y;
        } else if (direction == down) {
            // Compares bottom edges, so a viewport taller than the content is always at the
            // bottom.
            return viewport.y + viewport.height >= content.y + content.height;
        } else if (direction == left) {
            return viewport.x <= content.x;
        } else if (direction == right) {
            return viewport.x + viewport.width >= content.x + content.width;
        }
        return true;
    }

    public boolean isAtTop() {
        return isAtLimit(up);
    }

    public boolean isAtBottom() {
        return isAtLimit(down);
    }

    /** Moves the viewport one step in the given direction, within the content. */
    public void scrollBy(int direction) {
        if (direction == up) {
            viewport.y -= step;
        } else if (direction == down) {
            viewport.y += step;
        } else if (direction == left) {
            viewport.x -= step;
        } else if (direction == right) {
            viewport.x += step;
        }
        clamp();
    }

    /** Returns whether the area lies entirely within the viewport. */
    public boolean contains(Bounds r) {
        // Touching edges count as inside.
        return r.getX() >= viewport.x
            && r.getY() >= viewport.y
            && r.getX() + r.getWidth() <= viewport.x + viewport.width
            && r.getY() + r.getHeight() <= viewport.y + viewport.height;
    }

    /** Returns whether the area overlaps the viewport. */
    public boolean intersects(int x, int y, int width, int height) {
        // Strict comparisons: an area that only touches the viewport's edge does not overlap.
        return x < viewport.x + viewport.width && viewport.x < x + width
            && y < viewport.y + viewport.height && viewport.y < y + height;
    }

    /**
     * Returns whether the area reaches beyond the viewport in the given
     * direction and the viewport can still move that way.
     */
    public boolean canMoveTo(Rect limits, int direction) {
        if (isAtLimit(direction)) {
            return false;
        }
        if (direction == up) {
            return limits.y < viewport.y;
        } else if (direction == down) {
            return limits.y + limits.height > viewport.y + viewport.height;
        } else if (direction == left) {
            return limits.x < viewport.x;
        } else if (direction == right) {
            return limits.x + limits.width > viewport.x + viewport.width;
        }
        return false;
    }

    /**
     * Moves the viewport in the given direction towards showing the edge of
     * the target on that side, by at most one step.
     */
    public void snapTo(int direction, Rect target) {
        if (direction == up) {
            // Moves up towards target.y but never down and never by more than step. Example:
            // viewport.y 50, step 10: target.y 20 gives 40, target.y 45 gives 45, target.y 60
            // leaves 50.
            viewport.y = Math.max(viewport.y - step, Math.min(viewport.y, target.y));
        } else if (direction == down) {
            // The top that puts the target's bottom edge at the viewport's bottom. Example: target
            // y 100, height 30, viewport height 80 gives 50.
            int wanted = target.y + target.height - viewport.height;
            viewport.y = Math.min(viewport.y + step, Math.max(viewport.y, wanted));
        } else if (direction == left) {
            viewport.x = Math.max(viewport.x - step, Math.min(viewport.x, target.x));
        } else if (direction == right) {
            int wanted = target.x + target.width - viewport.width;
            viewport.x = Math.min(viewport.x + step, Math.max(viewport.x, wanted));
        }
        clamp();
    }

    /**
     * Moves the viewport as little as needed to show the area; an area
     * larger than the viewport is shown from its top left corner.
     */
    public void scrollToShow(Rect r) {
        // Right edge before left edge, and bottom before top, so for an area larger than the
        // viewport the left and top edges win. Example: viewport x 0, width 100, area x 50, width
        // 150: x becomes 100, then 50.
        if (r.x + r.width > viewport.x + viewport.width) {
            viewport.x = r.x + r.width - viewport.width;
        }
        if (r.x < viewport.x) {
            viewport.x = r.x;
        }
        if (r.y + r.height > viewport.y + viewport.height) {
            viewport.y = r.y + r.height - viewport.height;
        }
        if (r.y < viewport.y) {
            viewport.y = r.y;
        }
        clamp();
    }

    // keeps the viewport within the content
    private void clamp() {
        // min first, then max, so when the content is smaller than the viewport it ends at
        // content.x or content.y. Example: content x 0, width 60, viewport width 100: min gives
        // -40, max gives 0.
        viewport.x = Math.max(content.x, Math.min(viewport.x, content.x + content.width - viewport.width));
        viewport.y = Math.max(content.y, Math.min(viewport.y, content.y + content.height - viewport.height));
    }
}
