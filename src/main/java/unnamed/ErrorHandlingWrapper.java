package unnamed;

/**
 * Passes the canvas events to an observer; a RuntimeException thrown by the
 * observer is logged and reported instead of reaching the platform.
 */
public class ErrorHandlingWrapper implements CanvasObserver {

  private final CanvasObserver target;

  public ErrorHandlingWrapper(CanvasObserver target) {
    this.target = target;
  }

  /**
   * Every caught exception is both logged and reported, with the same message.
   */
  private void handle(String event, RuntimeException e) {
    Log.logError("Exception from " + event, e);
    ErrorReporter.report("Exception from " + event, e);
  }

  /**
   * Only RuntimeException is caught; an Error still reaches the platform.
   */
  public void setCanvas(CanvasScreen screen) {
    try {
      target.setCanvas(screen);
    } catch (RuntimeException e) {
      handle("onPrimaryEvent", e);
    }
  }

  public void onPaint(RenderTarget g) {
    try {
      target.onPaint(g);
    } catch (RuntimeException e) {
      handle("paint", e);
    }
  }

  /**
   * When the observer throws, the event methods that return a value return false, so the event
   * counts as not handled.
   */
  public boolean onKey(InputEvent e) {
    try {
      return target.onKey(e);
    } catch (RuntimeException ex) {
      handle("keyPressed", ex);
      return false;
    }
  }

  public boolean onKeyReleased(InputEvent e) {
    try {
      return target.onKeyReleased(e);
    } catch (RuntimeException ex) {
      handle("keyReleased", ex);
      return false;
    }
  }

  public boolean onPointer(PointerEvent e) {
    try {
      return target.onPointer(e);
    } catch (RuntimeException ex) {
      handle("pointer", ex);
      return false;
    }
  }

  public void onSizeChanged(int dx, int dy) {
    try {
      target.onSizeChanged(dx, dy);
    } catch (RuntimeException e) {
      handle("sizeChanged", e);
    }
  }

  public void onShow() {
    try {
      target.onShow();
    } catch (RuntimeException e) {
      handle("showNotify", e);
    }
  }

  public void onHide() {
    try {
      target.onHide();
    } catch (RuntimeException e) {
      handle("hideNotify", e);
    }
  }

  public void setMenu(Menu menu) {
    try {
      target.setMenu(menu);
    } catch (RuntimeException e) {
      handle("setFocus", e);
    }
  }
}
