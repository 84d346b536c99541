package unnamed;

public class TimedDelegate implements DisplayHandler {
   private static long lastCallTime = currentTime();
   private final DisplayHandler delegate;

   public TimedDelegate(DisplayHandler delegate) {
      this.delegate = delegate;
   }

   private static long currentTime() {
      return System.currentTimeMillis();
   }

   // Records the time of the latest user interaction.
   private static synchronized void touch() {
      lastCallTime = currentTime();
   }

   public void setRequestChannel(RequestChannel channel) {
      this.delegate.setRequestChannel(channel);
   }

   public void hide() {
      this.delegate.hide();
   }

   public boolean handlePress(InputEvent event) {
      touch();
      return this.delegate.handlePress(event);
   }

   public boolean handleRelease(InputEvent event) {
      touch();
      return this.delegate.handleRelease(event);
   }

   public void paint(Graphics2 graphics) {
      this.delegate.paint(graphics);
   }

   public boolean handleAction(UserAction action) {
      touch();
      return this.delegate.handleAction(action);
   }

   public void show() {
      this.delegate.show();
   }

   public void sizeChanged(int width, int height) {
      this.delegate.sizeChanged(width, height);
   }

   public void setStateListener(StateListener listener) {
      touch();
      this.delegate.setStateListener(listener);
   }
}
