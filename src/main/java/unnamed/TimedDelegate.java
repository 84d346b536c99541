/*
 * Forwards every canvas callback to a wrapped observer; on key presses, key releases, pointer
 * events and menu changes it first records the current time in a static field that every instance
 * shares.
 */
package unnamed;

public class TimedDelegate implements CanvasObserver {
   /**
    * Set at class load, so it holds a time even before the first interaction.
    */
   private static long lastCallTime = currentTime();
   private final CanvasObserver delegate;

   public TimedDelegate(CanvasObserver delegate) {
      this.delegate = delegate;
   }

   private static long currentTime() {
      return System.currentTimeMillis();
   }

   // Records the time of the latest user interaction.
   private static synchronized void touch() {
      // Static and synchronized on the class because every instance updates this one field.
      lastCallTime = currentTime();
   }

   public void setCanvas(CanvasScreen screen) {
      this.delegate.setCanvas(screen);
   }

   public void onHide() {
      this.delegate.onHide();
   }

   public boolean onKey(InputEvent event) {
      touch();
      return this.delegate.onKey(event);
   }

   public boolean onKeyReleased(InputEvent event) {
      touch();
      return this.delegate.onKeyReleased(event);
   }

   public void onPaint(RenderTarget graphics) {
      this.delegate.onPaint(graphics);
   }

   public boolean onPointer(PointerEvent event) {
      touch();
      return this.delegate.onPointer(event);
   }

   public void onShow() {
      this.delegate.onShow();
   }

   public void onSizeChanged(int width, int height) {
      this.delegate.onSizeChanged(width, height);
   }

   public void setMenu(Menu menu) {
      touch();
      this.delegate.setMenu(menu);
   }
}
