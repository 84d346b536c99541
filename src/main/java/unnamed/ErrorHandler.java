package unnamed;

import com.google.orkut.logic.OrkutSecurityException;
import com.google.orkut.ui.StatusMessageListener;

/**
 * Reports errors that happen during long-running operations. Tracks asynchronous
 * tasks. Is not thread-safe.
 */
public class ErrorHandler {

  /** Listens to error results and to whether a task is pending. */
  private StatusMessageListener listener;

  /** The number of tasks currently pending. */
  private int pendingCount;

  /** True: prior error has been reported and is still visible. */
  private boolean errorReported;

  /** Creates a new instance with the given listener. */
  public ErrorHandler(StatusMessageListener listener) {
    this.listener = listener;
  }

  /** Notifies that an operation is currently in progress. */
  public void showBusy() {
    showMessage(UiStrings.BUSY_MESSAGE);
  }

  /** Notifies that a task has started. */
  public void showMessage(String message) {
    // Only the first of overlapping tasks reaches the listener; later calls just raise the count,
    // so the first message stays shown until every task ends.
    pendingCount++;
    if (pendingCount == 1) {
      listener.onResult(message);
    }
  }

  /** Notifies that an asynchronous operation has finished. */
  public void endTask(Exception e, boolean showSecurityExceptions) {
    // Each call must pair with an earlier showMessage or showBusy, or the count no longer reaches
    // zero when the last task ends.
    pendingCount--;
    reportError(e, showSecurityExceptions);
    if (pendingCount == 0) {
      // Reset only once all tasks have ended, so at most one error is shown per batch of
      // overlapping tasks.
      errorReported = false;  // clear errorReported flag
      listener.onResult(null);
    }
  }

  /**
   * Security exceptions are reported by default.
   */
  public void endTask(Exception e) {
    endTask(e, true);
  }

  /** Reports a non-null error result. */
  private void reportError(Exception e, boolean showSecurityExceptions) {
    // If errorReported is already true, don't report it again.
    if (e == null || errorReported) {
      return;
    }

    // Handle special treatment for security exception errors.
    if (e instanceof MyContactList.ContactListError) {
      MyContactList.ContactListError err =
          (MyContactList.ContactListError) e;
      // The lookup's security error is suppressed, but a phone-side error in the same result is
      // still shown.
      if (err.lookupError instanceof SecurityException &&
          !showSecurityExceptions) {
        // These are ignored only if the
        // showSecurityExceptions parameter was false.
        if (err.phoneError != null) {
          AlertManager.showException(err.phoneError);
        }
        return;
      }
    }
    if (e instanceof OrkutSecurityException && !showSecurityExceptions) {
      return;
    }
    // Set before showing, so later errors are suppressed until the pending count returns to zero.
    errorReported = true;
    AlertManager.showException(e);
  }

  /** Returns true if there's an outstanding operation. */
  public boolean isBusy() {
    return pendingCount > 0;
  }
}
