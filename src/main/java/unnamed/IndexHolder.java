/*
 * Int index whose getter and setter are synchronized on the instance.
 */
package unnamed;

public abstract class IndexHolder {
  private int index;

  public final synchronized int getIndex() {
    return this.index;
  }

  public synchronized void setIndex(int index) {
    this.index = index;
  }
}
