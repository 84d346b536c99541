package com.google.xplat.ewl;

import com.google.ewl.TextWidget;

import java.util.Hashtable;

import unnamed.ActionId;
import unnamed.DialogTheme;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.Menu;

/**
 * DialogWindow uses a DialogTheme to show a pop-up dialog window with a message.
 */
public class DialogWindow extends Window {
    // ---------------------------
    // Fields
    // ---------------------------

    private final TextWidget messageText;
    private final DialogTheme theme;

    /**
     * Maps key codes to ActionIds.
     *
     * @see #getCommandByKey(Integer)
     */
    private final Hashtable commandsByKey = new Hashtable();

    private ActionId[] commands;
    private Integer lastKey;

    // ---------------------------
    // Methods
    // ---------------------------

    public DialogWindow(DialogTheme theme) {
        this.theme = theme;
        messageText = new TextWidget(theme.getFont(), "");
        messageText.setTextColor(theme.getTextColor(false));
        add(messageText);
        setLayoutFlags(16);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void layout(int dx, int dy) {
        // compute text size (10 pixel margin on each side)
        int textWidth = Math.max(0, dx - 20);
        int textHeight = Math.max(0, dy - 20);

        // layout the child
        messageText.layout(textWidth, textHeight);
        int contentHeight = messageText.getHeight();
        // The window height is then shrink-wrapped to the text plus 20, whatever dy was. Example:
        // 40 px of text gives a 60 px window.
        messageText.setBounds(10, 10, textWidth, contentHeight);

        // layout this window (shrink-wrap)
        setSize(dx, 10 + contentHeight + 10);
    }

    public int getMaxWidth() {
        return Integer.MAX_VALUE;
    }

    public int getPreferredHeight() {
        int minSize = messageText.getPreferredHeight();
        // MAX_VALUE is passed through because adding 20 would overflow to a negative height.
        if (minSize == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return minSize + 20;
        }
    }

    public void paintContent(RenderTarget g, int tx, int ty) {
        int dx = getWidth();
        int dy = getHeight();

        // paint drop shadow
        g.setColor(theme.getDimColor());
        // Order matters: shadow, edge, then background. The shadow sticks out 1 px right and
        // below, and the background sits 1 px inside the edge to leave the outline.
        g.fillRoundRect(tx + 2, ty + 1,
                dx - 1, dy - 1,
                10, 10);

        // paint dialog outline
        g.setColor(theme.getEdgeColor());
        g.fillRoundRect(tx + 1, ty,
                dx - 1, dy - 1,
                10, 10);

        // paint dialog background
        g.setColor(theme.getBackgroundColor());
        g.fillRoundRect(tx + 2, ty + 1,
                dx - 3,
                dy - 3,
                10, 10);


        // paint child
        super.paintContent(g, tx, ty);
    }

    // --- Commands/Buttons/Keys ---

    public void onMenuChanged(Menu menu) {
    }

    public int handleKey(InputEvent event) {
        // Boxed so it can be used as a Hashtable key. Integer matches by value.
        lastKey = new Integer(event.getKeyChar());

        // -2 when a mapped command was sent to the listener; otherwise Window's key handling
        // applies.
        return dispatchKey(lastKey) ? -2 : super.handleKey(event);
    }

    /**
     * Invokes the command registered for the given key, if any.
     *
     * @param key  the key that was pressed
     * @return true if the given key triggers a known command
     */
    private boolean dispatchKey(Integer key) {
        ActionId actionFromPress = getCommandByKey(key);
        if (actionFromPress != null) {
            notifyListener(actionFromPress);
            return true;
        }
        return false;
    }

    /**
     * true makes Window.paintContent skip its fill, since the rounded shapes above are the
     * background.
     */
    public boolean hasCustomBackground() {
        return true;
    }

    public ActionId getCommandByKey(Integer key) {
        if (key == null) {
            throw new NullPointerException();
        }
        return (ActionId) commandsByKey.get(key);
    }

    public ActionId[] getCommands() {
        return commands;
    }

    public void setCommands(final ActionId[] commands) {
        // The array reference is stored as given, so later changes by the caller show through
        // getCommands().
        this.commands = commands;
    }

}
