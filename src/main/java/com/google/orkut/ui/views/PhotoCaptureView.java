/*
 * Shows a live camera preview and, when the capture command or the fire key arrives, takes a
 * snapshot and replaces this screen with a PhotoPreviewView of the captured bytes. loadData starts
 * the camera before any menu is shown. captureListener pops this screen on every command and
 * releases the camera whatever happens. reportError handles each camera failure the same way: it
 * logs unless the exception is a SecurityException, pops this view if it is still on top, shows a
 * warning and releases the camera.
 */
package com.google.orkut.ui.views;

import java.io.IOException;

import javax.microedition.media.MediaException;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.LogService;
import unnamed.PhoneCamera;
import unnamed.ServiceLocator;
import unnamed.UiStrings;
import unnamed.UiThread;
import unnamed.WidgetFactory;

/**
 * A view that shows a live camera preview and offers the user the
 * ability to snapshot a photo from the viewfinder.
 */
public class PhotoCaptureView extends BaseOrkutView {

  /**
   * Read once when the class loads, defaulting to false when the setting is absent, and shared by
   * all instances.
   */
  public static final boolean lowMemoryWorkaround =
    ServiceLocator.getInstance().getBoolean("UseLowMemoryWorkaround", false);

  private final ErrorHandler actionHandler = new ErrorHandler(this);

  /**
   * captureListener compares commands by identity, so this same static instance must be the one
   * that reaches it.
   */
  private static final ActionId captureCommand =
    ActionId.create(UiStrings.CAPTURE_LABEL, 4, 0);

  /**
   * Listens for the "Capture" button being pressed.
   */
  private final BaseCommandListener captureListener =
    new BaseCommandListener() {
      public void handleCommand(ActionId action, Object source) {
        try {
          // The screen is popped before capturing, so a failed capture also leaves this view off
          // the stack.
          AppConfig.mainController.popScreen();

          if (captureCommand == action) {
            try {
              PhoneCamera.hidePreview();
              byte[] result = PhoneCamera.takeSnapshot();

              if (lowMemoryWorkaround) {
                // clear the cached images to leave memory for the photo
                WidgetFactory.clearCache();
              }
              AppConfig.mainController.pushScreen(new PhotoPreviewView(result));
            } catch (MediaException e) {
              reportError("while taking photo", e);
            } catch (SecurityException e) {
              reportError("while taking photo", e);
            }
          }
        } finally {
          // Runs whichever command arrives, including cancel, and also when capturing throws, so
          // PhoneCamera.release is reached on every path through the listener.
          PhoneCamera.release();
        }
      }
    };

  private void reportError(final String msg, Exception e) {
    // security exceptions are not logged
    if (!(e instanceof SecurityException)) {
      LogService.logExceptionWithMessage(msg, e);
    }

    // The UI work is queued, and the pop happens only when a PhotoCaptureView is current, because
    // captureListener may already have popped this view and an unconditional pop would remove a
    // different screen.
    UiThread.enqueue(new Runnable() {
      public void run() {
        if (AppConfig.mainController.currentScreen() instanceof
            PhotoCaptureView) {
          AppConfig.mainController.popScreen();
        }
        // security exceptions show no warning
        if (!(e instanceof SecurityException)) {
          AlertManager.showWarning(UiStrings.CAMERA_ERROR);
        }
      }
    });
    PhoneCamera.release();
  }

  public void loadData() {
    try {
      // Each of the three failures returns before showMenu, so a view whose camera could not start
      // gets no menu.
      PhoneCamera.start(AppConfig.mainController.getPlatformToken());
    } catch (MediaException e) {
      reportError("while turning on camera", e);
      return;
    } catch (IOException e) {
      reportError("while turning on camera", e);
      return;
    } catch (SecurityException e) {
      reportError("while turning on camera", e);
      return;
    }

    CommandRouter.showMenu(getMenu(), Actions.CANCEL,
        new ActionId[] { captureCommand }, captureListener, false, false,
        actionHandler);
  }

  public int getBackgroundColor() {
    return -16777216;
  }

  public int handleKey(InputEvent ke) {
    // Fire goes through captureListener with captureCommand, the same path as the on-screen
    // capture command, and the key is consumed with -2; other keys go to the base class.
    if (ke.getGameAction() == 7) {
      // the fire key takes the photo
      captureListener.onResult(captureCommand, this);
      return -2;
    }

    return super.handleKey(ke);
  }
  
  public static ActionId getCaptureCommand() {
	  return captureCommand;
  }
  
  public static void reportErrorOf(final PhotoCaptureView p, 
		  final String msg, Exception e){
	  p.reportError(msg, e);
  }
}
