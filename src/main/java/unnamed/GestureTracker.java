package unnamed;

/**
 * Tracks gesture state.
 */
public class GestureTracker {
  /** Maximum time in ms between 2 taps for a double/long tap */
  private static final int TAP_PERIOD = 325;

  /** Maximum distance in pixels between taps of one group */
  private static final int DRAG_DISTANCE = 25;

  /**
   * Minimum time between the older tap and the new tap for a long tap
   */
  private static final int TAP_MID_MIN = 100;

  /**
   * Maximum time between the older tap and the new tap for a long tap
   */
  private static final int TAP_MID_MAX = 650;

  private final TimeSource clock;

  private PointerEvent lastSample;
  private PointerEvent previousSample;
  private PointerEvent olderSample;

  public GestureTracker(TimeSource clock) {
    this.clock = clock;
  }

  /**
   * Uses the shared clock from ServiceLocator.
   */
  public GestureTracker() {
    this(ServiceLocator.getInstance().getClock());
  }

  public final PointerEvent createSample(int action, int x, int y) {
    return createSample(action, x, y, clock.getCurrentTime());
  }

  private PointerEvent createSample(int gestureType, int x, int y,
      long time) {
    int tapMode = 0;
    Point dragOffset = null;
    // a drag (type 2) without a pressed last sample is treated as type 0
    if (2 == gestureType) {
      // A drag with no pressed last sample is treated as type 0. offsetFromLast is then never
      // called with lastSample null.
      if (lastSample == null || !lastSample.isPressed()) {
        gestureType = 0;
      }
    }

    // calculate the tap mode if this is a click sample:
    if (1 == gestureType) {
      // A click only gets a tap mode when it follows a click. Example: a last click at 1000 ms and
      // a new one at 1300 ms, 20 px away, is a follow-up; at 1400 ms it is not (400 > 325).
      if (isFollowUp(gestureType, x, y, time)) {
        if (isSpacedFromPrevious(gestureType, x, y, time)) {
          tapMode = 2;
        } else {
          tapMode = 1;
        }
      }
    } else if (2 == gestureType) {
      // The offset is last minus new, so moving from x=50 to x=80 gives -30.
      dragOffset = offsetFromLast(x, y);
    }
    PointerEvent newSample = new PointerEvent(gestureType, tapMode,
        x, y, time, dragOffset);

    // drags are not registered in the tracking of the previous samples:
    if (2 != gestureType) {
      // move the gesture samples:
      olderSample = previousSample;
      // Drags are not stored, so every drag offset is measured from the last non-drag sample, not
      // from the previous drag.
      previousSample = lastSample;
      lastSample = newSample;
    }
    return newSample;
  }

  private Point offsetFromLast(int x, int y) {
    int xOffset = lastSample.getX() - x;
    int yOffset = lastSample.getY() - y;
    return new Point(xOffset, yOffset);
  }

  private static int distance(int x, int y, PointerEvent sample) {
    // The larger axis difference counts: a move of (20, 30) gives 30, beyond DRAG_DISTANCE.
    return Math.max(Math.abs(x - sample.getX()),
        Math.abs(y - sample.getY()));
  }

  /** Check if the new sample follows the last one closely in time and place. */
  private boolean isFollowUp(int gestureType, int x, int y, long time) {
    if ((lastSample != null) && lastSample.isClick() && ((time - lastSample.getTime()) <= TAP_PERIOD)
        && (distance(x, y, lastSample) <= DRAG_DISTANCE)) {
      return true;
    } else {
      return false;
    }
  }

  /** Check if the time between 2 pairs of samples is okay to check a long tap. */
  private boolean isSpacedFromPrevious(int gestureType, int x, int y, long time) {
    if ((previousSample != null) && previousSample.isDoubleTap() && (olderSample != null)) {
      // Measured against the sample two before the new one, taken before the samples shift.
      long timeDiff = (time - olderSample.getTime());
      // check if the previous tap was not too short
      // and not too long:
      if ((timeDiff >= TAP_MID_MIN) && (timeDiff <= TAP_MID_MAX)
          && (distance(x, y, olderSample) <= DRAG_DISTANCE)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

}
