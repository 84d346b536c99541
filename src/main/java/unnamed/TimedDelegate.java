package unnamed;

public class TimedDelegate implements CanvasObserver {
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
      lastCallTime = currentTime();
   }

   public void onPrimaryEvent(RequestChannel channel) {
      this.delegate.onPrimaryEvent(channel);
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

   public void onSecondaryEvent(RenderTarget graphics) {
      this.delegate.onSecondaryEvent(graphics);
   }

   public boolean onSelection(PointerEvent action) {
      touch();
      return this.delegate.onSelection(action);
   }

   public void onShow() {
      this.delegate.onShow();
   }

   public void onCursorMoved(int width, int height) {
      this.delegate.onCursorMoved(width, height);
   }

   public void setFocus(StateListener listener) {
      touch();
      this.delegate.setFocus(listener);
   }
}
