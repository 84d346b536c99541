package unnamed;

/**
 * A canvas observer that passes each call to another one while holding a
 * lock (the UI lock), so that the events of the canvas never run at the same
 * time as other UI work.
 */
public class SynchronizedDelegate implements CanvasObserver {
   /**
    * Every call holds the lock for the whole delegate call, painting included. Java monitors are
    * re-entrant, so the delegate may take the same lock again on this thread, but it must not wait
    * on another thread that needs it.
    */
   private final CanvasObserver delegate;
   private final Object lock;

   public SynchronizedDelegate(CanvasObserver delegate, Object lock) {
      this.delegate = delegate;
      this.lock = lock;
   }

   public void setCanvas(CanvasScreen screen) {
      synchronized (lock) {
         delegate.setCanvas(screen);
      }
   }

   public void onPaint(RenderTarget g) {
      synchronized (lock) {
         delegate.onPaint(g);
      }
   }

   public boolean onKey(InputEvent e) {
      synchronized (lock) {
         return delegate.onKey(e);
      }
   }

   public boolean onKeyReleased(InputEvent e) {
      synchronized (lock) {
         return delegate.onKeyReleased(e);
      }
   }

   public boolean onPointer(PointerEvent e) {
      synchronized (lock) {
         return delegate.onPointer(e);
      }
   }

   public void onSizeChanged(int dx, int dy) {
      synchronized (lock) {
         delegate.onSizeChanged(dx, dy);
      }
   }

   public void onShow() {
      synchronized (lock) {
         delegate.onShow();
      }
   }

   public void onHide() {
      synchronized (lock) {
         delegate.onHide();
      }
   }

   public void setMenu(Menu menu) {
      synchronized (lock) {
         delegate.setMenu(menu);
      }
   }
}
