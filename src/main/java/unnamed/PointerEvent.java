package unnamed;

/**
 * A pointer (touch) event of the canvas.
 */
public class PointerEvent {

    private final int type;
    private final int tapMode;
    private final int x;
    private final int y;
    private final long time;
    /**
     * Null except for drags that have a previous sample.
     */
    private final Point dragOffset;

    /**
     * @param type       0 pressed, 1 released, 2 dragged, 3 scroll up, 4 scroll down, 5 moved
     * @param tapMode    0 single tap, 1 double tap, 2 long tap
     * @param x          the x position
     * @param y          the y position
     * @param time       the time of the event in ms
     * @param dragOffset the offset from the last sample of a drag, or null
     */
    public PointerEvent(int type, int tapMode, int x, int y, long time, Point dragOffset) {
        this.type = type;
        this.tapMode = tapMode;
        this.x = x;
        this.y = y;
        this.time = time;
        this.dragOffset = dragOffset;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getTime() {
        return time;
    }

    public boolean isPressed() {
        return type == 0;
    }

    /**
     * Any release counts as a click; the tap mode is not checked, so the release of a long tap is
     * a click too.
     */
    public boolean isClick() {
        return type == 1;
    }

    public boolean isDragged() {
        return type == 2;
    }

    public boolean isScrollUp() {
        return type == 3;
    }

    public boolean isScrollDown() {
        return type == 4;
    }

    public boolean isMoved() {
        return type == 5;
    }

    /**
     * True only for tap mode 1, whatever the event type.
     */
    public boolean isDoubleTap() {
        return tapMode == 1;
    }

    public Point getDragOffset() {
        return dragOffset;
    }
}
