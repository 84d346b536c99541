package unnamed;

/**
 * A screen rectangle, given as position, far edges and size.
 */
public interface Bounds {

  int getX();

  int getRight();

  int getY();

  int getBottom();

  int getWidth();

  int getHeight();

}
