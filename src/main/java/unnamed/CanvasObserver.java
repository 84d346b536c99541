package unnamed;

/**
 * Observes the state of a canvas.
 */
public interface CanvasObserver extends InputHandler {

  /**
   * Sets the screen of the observed canvas.
   */
  void setCanvas(CanvasScreen screen);

  /**
   * Notifies that the observed canvas should be repainted.
   */
  void onPaint(RenderTarget g);

  /** Notifies that a key was pressed. */
  boolean onKey(InputEvent e);

  /** Notifies that a key was released. */
  boolean onKeyReleased(InputEvent e);

  /** Notifies that a pointer event was received. */
  boolean onPointer(PointerEvent e);

  /** Notifies that the size of the canvas changed. */
  void onSizeChanged(int width, int height);

  /** Notifies that the canvas was shown. */
  void onShow();

  /** Notifies that the canvas was hidden. */
  void onHide();

  /** Sets the menu (state listener) of the platform for the canvas. */
  void setMenu(Menu menu);
}
