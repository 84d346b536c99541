package unnamed;

/**
 * The network access of the MIDP platform. AppContext builds it with the
 * screen factory and the UI lock; nothing asks it for them.
 */
public class DefaultNetwork implements Network {

  /**
   * Neither argument is kept.
   */
  public DefaultNetwork(ScreenFactory screens, Object uiLock) {
  }
}
