package unnamed;

/**
 * A point or an offset.
 */
public class Point {

    /**
     * Immutable; the same class holds both positions and drag offsets.
     */
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
