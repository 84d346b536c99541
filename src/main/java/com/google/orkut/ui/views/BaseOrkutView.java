/*
 * Serves as the base for app screens. Each view's content sits in a status bar, inside a
 * keyboard-shortcut layer, and BACK is registered as the back command. The constructor pauses the
 * service queue, and onShow resumes it only after the subclass's loadData has run. Status messages
 * arrive through onResult and are shown in the status bar.
 */
package com.google.orkut.ui.views;

import com.google.ewl.StatusWidget;
import com.google.orkut.ui.StatusMessageListener;
import com.google.orkut.ui.containers.OrkutTitlebarWidget;
import com.google.xplat.ewl.KeyboardShortcutsWidget;
import com.google.xplat.ewl.Window;

import unnamed.Actions;
import unnamed.ActionId;
import unnamed.AppConfig;
import unnamed.FontStyles;
import unnamed.LayoutElement;
import unnamed.LogService;
import unnamed.OrkutService;
import unnamed.ActionListener;
import unnamed.ViewCallbacks;

public abstract class BaseOrkutView extends Window implements ViewCallbacks, StatusMessageListener {
    // vertical offset of the status banner, computed once
    private static int bannerOffset = -1;
    private StatusWidget statusBar;
    private KeyboardShortcutsWidget shortcuts;
    
    public BaseOrkutView () {
        OrkutService.getInstance().pauseQueue();

        if (bannerOffset == -1) {
            // When the host property is "true", the banner is moved down by the preferred height
            // of an empty title bar; otherwise the offset stays 0.
            if ("true".equalsIgnoreCase(AppConfig.getHost().getProperty("MoveStatusBannerDown"))) {
                bannerOffset = new OrkutTitlebarWidget("", 0, 0,
                        0).getPreferredHeight();
            } else {
                bannerOffset = 0;
            }
        }

        statusBar = new StatusWidget(0, bannerOffset, FontStyles.getDefaultStyle());
        shortcuts = new KeyboardShortcutsWidget(statusBar);
        // Calls the superclass directly because this class's setHost puts content inside the
        // status bar instead.
        super.setHost(shortcuts);
        setBackCommand(Actions.BACK);
    }

    public Object getView() { return this; }

    public void onHide() {
    }
    
    /**
     * Final, so subclasses hook in through loadData; the queue resumes only after loadData
     * returns.
     */
    public final void onShow() {
        LogService.log(getClass().getName() + "#onShow called");
        loadData();
        OrkutService.getInstance().resumeQueue();
    }

    public void loadData() {
    }

    public void setHost(LayoutElement host) { 
        statusBar.setContent(host);
    }

    public void setShortcutListener(ActionListener listener) {
        shortcuts.setListener(listener);
    }

    public void setShortcut(ActionId command, Integer actionCode) {
        // The arguments are passed to the shortcut widget in the reverse order of this method's
        // parameters.
        shortcuts.setShortcut(actionCode, command);
    }

    public void resetShortcuts() {
        shortcuts.clearShortcuts();
    }

    public void onResult(String message) {
        // Guards against the status bar being absent before a message is shown.
        if (statusBar != null) {
            statusBar.setText(message);
        }
    }

    public void layout(int w, int h) {
        super.layout(w, h);
    }
}
