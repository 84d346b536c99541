package unnamed;

/**
 * Observes the state of a canvas.
 */
public interface CanvasObserver extends InputHandler {

  /**
   * Notifies that primary data on the observed canvas should be requested.
   */
  void setCanvas(CanvasScreen channel);

  /**
   * Notifies that secondary data on the observed canvas should be repainted.
   */
  void onPaint(RenderTarget g);

  /** Notifies that a key was pressed. */
  boolean onKey(InputEvent e);

  /** Notifies that a key was released. */
  boolean onKeyReleased(InputEvent e);

  /** Notifies that a pointer event was received. */
  boolean onPointer(PointerEvent e);

  /** Notifies that the cursor moved in the canvas. */
  void onSizeChanged(int width, int height);

  /** Notifies that the canvas was shown. */
  void onShow();

  /** Notifies that the canvas was hidden. */
  void onHide();

  /** Sets the menu (state listener) of the platform for the canvas. */
  void setFocus(Menu listener);
}
