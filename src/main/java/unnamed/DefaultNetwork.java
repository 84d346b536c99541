package unnamed;

/**
 * The network access of the MIDP platform: it keeps the screen factory and
 * the UI lock that network prompts of the phone are shown with.
 */
public class DefaultNetwork implements Network {

  private final ScreenFactory screens;
  private final Object uiLock;

  public DefaultNetwork(ScreenFactory screens, Object uiLock) {
    this.screens = screens;
    this.uiLock = uiLock;
  }

  public ScreenFactory getScreens() {
    return screens;
  }

  public Object getLock() {
    return uiLock;
  }
}
