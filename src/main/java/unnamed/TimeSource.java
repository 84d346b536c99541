/*
 * Supplies a start time and a current time as long values.
 */
package unnamed;

public interface TimeSource {
  public long getStartTime();

  public long getCurrentTime();
}
