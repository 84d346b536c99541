/*
 * Binds key characters to commands around one hosted element that fills the whole area. handleKey
 * boxes the event's key character, looks it up in the shortcut table, and sends a match to the
 * listener; unmatched keys fall through to Container's handling. Shortcuts can be changed at any
 * time, with no commit step.
 */
package com.google.xplat.ewl;

import com.google.ewl.Container;

import java.util.Hashtable;

import unnamed.ActionId;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.ActionListener;

/**
 * A container which associates ActionIds with keystrokes.
 */
public class KeyboardShortcutsWidget extends Container {
    // ------------------------------
    // Fields
    // ------------------------------

    private final LayoutElement host;
    /**
     * Keys are boxed key characters; Hashtable matches them by equals, so any Integer with the
     * same value finds the entry.
     */
    private final Hashtable /*<Integer, ActionId>*/ shortcuts = new Hashtable();

    private ActionListener listener;
    private Integer lastKey;

    // ------------------------------
    // Public API
    // ------------------------------

    public KeyboardShortcutsWidget(LayoutElement host) {
        this.host = host;
        add(host);
    }

    public int getMaxWidth() {
        return Integer.MAX_VALUE;
    }

    public int getPreferredHeight() {
        return Integer.MAX_VALUE;
    }

    public void layout(int width, int height) {
        setSize(width, height);
        host.setPosition(0, 0);
        host.layout(width, height);
    }

    public int handleKey(InputEvent event) {
        int keyCode = event.getKeyChar();
        lastKey = new Integer(keyCode);
        ActionId command = (ActionId) shortcuts.get(lastKey);
        if (command != null) {
            if (listener != null) {
                listener.onResult(command, this);
            }
            // The key counts as consumed even when no listener is set, so children never see a
            // mapped key.
            return -2;
        } else {
            return super.handleKey(event);
        }
    }

    public void setShortcut(Integer keyCode, ActionId command) {
        // Passing a null command removes that key's shortcut instead of storing null, which
        // Hashtable would reject.
        if (command != null) shortcuts.put(keyCode, command);
        else shortcuts.remove(keyCode);
    }

    public void clearShortcuts() {
        shortcuts.clear();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
