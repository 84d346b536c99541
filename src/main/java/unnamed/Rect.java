/*
 * Mutable rectangle exposed through the Bounds getters, whose public fields callers may also set
 * directly. include grows it to cover another area, and equality compares all four fields between
 * objects of exactly the same class.
 */
package unnamed;

/**
 * rectangular bounds represented as values on the {@link Bounds} interface.
 
 **/

public final class Rect implements Bounds {
  public int x;
  public int y;
  public int width;
  public int height;

  public Rect() {
      this(0, 0, 0, 0);
  }

  public Rect(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void copyFrom(Bounds source) {
    x = source.getX();
    y = source.getY();
    width = source.getWidth();
    height = source.getHeight();
  }

  public void setBounds(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getBottom() {
    return y+height;
  }

  public int getHeight() {
    return height;
  }

  public int getRight() {
    return x+width;
  }

  public int getWidth() {
    return width;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public boolean equals(Object obj) {
    if(obj == null || !obj.getClass().equals(getClass())){
      return false;
    }

    Rect rhs = (Rect)obj;
    return this.x == rhs.x && this.y == rhs.y && this.width == rhs.width && this.height == rhs.height;
  }

  public int hashCode() {
    // Sum of the fields, so equal rectangles hash alike, though (1,0,0,0) and (0,1,0,0) also
    // collide.
    return this.x + this.y + this.width + this.height;
  }

  public void include(int px, int py, int w, int h) {
    // Right and bottom are taken before x and y move; e.g. (10,10,5,5) including (0,0,2,2) becomes
    // (0,0,15,15).
    int right = this.x + this.width;
    int bottom = this.y + this.height;

    this.x = Math.min(this.x, px);
    this.y = Math.min(this.y, py);
    this.width = Math.max(right, px + w) - this.x;
    this.height = Math.max(bottom, py + h) - this.y;
  }
  
  public String toString() {
    return new StringBuffer("")
       .append(getClass().getName())
       .append("[")
       .append(this.x)
       .append(",")
       .append(this.y)
       .append(",")
       .append(this.width)
       .append(",")
       .append(this.height)
       .append("]")
       .toString();
  }
}
