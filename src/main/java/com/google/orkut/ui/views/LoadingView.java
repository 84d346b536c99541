/*
 * Shows a splash screen with the logo, a progress bar and a loading label, and starts the app's
 * loading once the screen size can be checked. The first paint or hide queues a single check on
 * the UI thread. A screen of at least 176 by 176 starts loading through StateManager; a smaller
 * one exits with a message. The progress bar sits in a static field, which setProgress updates
 * without a view reference.
 */
package com.google.orkut.ui.views;

import com.google.ewl.GridWidget;
import com.google.orkut.ui.containers.CenteringContainer;
import com.google.orkut.ui.containers.PhotoWidget;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AlertManager;
import unnamed.StateManager;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.RenderTarget;
import unnamed.ImageUtil;
import unnamed.LayoutElement;
import unnamed.UiStrings;
import unnamed.UiThread;
import unnamed.WidgetFactory;

public class LoadingView extends BaseOrkutView {
    /**
     * Each new LoadingView replaces it, and setProgress needs a LoadingView to have been
     * constructed first.
     */
    private static OrkutProgressBarWidget progressBar;
    private boolean checkedScreen;

    public LoadingView() {
        progressBar = new OrkutProgressBarWidget();
        GridWidget grid = GridWidget.createWithGap(10);
        grid.add(new PhotoWidget(
                ImageUtil.loadImageQuietly("/logo-loginpage.png"), 0));
        grid.add(progressBar);
        grid.add(new CenteringContainer(WidgetFactory.createLabel(
                UiStrings.LOADING_TEXT + "...")));
        setHost(new CenteringContainer(grid));
    }

    public void loadData() {
        // The action list is empty; only back is handled, and it exits the app.
        CommandRouter.showMenu(getMenu(), null, new ActionId[] { }, commandListener,
                false, false, new ErrorHandler(this));
    }

    public static void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private final BaseCommandListener commandListener = new BaseCommandListener() {
        public void handleCommand(ActionId command, Object info) {
            if (command == Actions.BACK) {
                WidgetFactory.exitApp();
            }
        }
    };

    public void paintContent(RenderTarget graphics, int x, int y) {
        super.paintContent(graphics, x, y);
        // Any paint can call this, but the flag turns every call after the first into a no-op.
        checkScreenSize();
    }

    public void onHide() {
        checkScreenSize();
    }

    /**
     * Runs once, whichever of paint or hide comes first; the size test itself runs later on the UI
     * thread.
     */
    private void checkScreenSize() {
        if (checkedScreen) return;
        checkedScreen = true;
        UiThread.enqueue(new Runnable() {
            public void run() {
                if (getWidth() >= 176 && getHeight() >= 176) {
                    StateManager.startLoading();
                } else {
                    AlertManager.exit(UiStrings.SCREEN_TOO_SMALL);
                }
            }
        });
    }

    /** A thin horizontal bar showing the loading progress. */
    private static class OrkutProgressBarWidget extends LayoutElement {
        private int progress;

        {
            setProgress(10);
        }

        /**
         * Invalidates and relays out the bar on every update.
         */
        public void setProgress(int progress) {
            this.progress = progress;
            invalidate();
            layout();
        }

        public int getPreferredHeight() { return 3; }
        public int getMaxWidth() { return Integer.MAX_VALUE; }

        /**
         * The first fill is the track over the middle half of the width. The second grows from the
         * track's left edge by progress * width / 200, so progress 100 fills the whole track.
         * Example: width 200 and progress 50 give a 100-pixel track at x + 50 and a 50-pixel fill.
         */
        public void paintContent(RenderTarget graphics, int x, int y) {
            WidgetFactory.fillBackground(graphics, 0x00CCCCCC,
                    x + getWidth() / 4, y, getWidth() / 2, getHeight());
            WidgetFactory.fillBackground(graphics, 0xFF4B4B4B,
                    x + getWidth() / 4, y,
                    progress * getWidth() / 200, getHeight());
        }

        /**
         * Always 3 pixels tall and as wide as given.
         */
        public void layout(int givenWidth, int givenHeight) {
            setSize(givenWidth, 3);
        }
    }
}
