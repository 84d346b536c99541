package com.google.xplat.ewl;

import com.google.ewl.Container;

import unnamed.ActionId;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.PointerEvent;
import unnamed.ActionListener;
import unnamed.Menu;
import unnamed.WindowHost;
import unnamed.CommandBar;

/** Subclass of Container for top-level objects (menus, dialog widgets, etc.). */
public class Window extends Container implements WindowHost {
    // -----------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------

    // placement flags
    private static final int LEFT_BORDER = 1;
    /**
     * Bit flags. applyInset() honours at most one horizontal and one vertical flag, tested in the
     * order below.
     */
    private static final int RIGHT_BORDER = 2;
    private static final int HORIZ_CENTER = 4;
    private static final int TOP_BORDER = 8;
    private static final int BOTTOM_BORDER = 16;
    private static final int VERT_CENTER = 32;

    // -----------------------------------------------------------------------
    // Delegates
    // -----------------------------------------------------------------------

    private Menu menu;

    /**
     * The listener which receives this window's commands.
     */
    private ActionListener listener;

    private CommandBar commandBar;

    /**
     * The command sent to the listener when the back key is pressed.
     */
    private ActionId backCommand;

    /**
     * The hosted child, laid out to fill the window.
     */
    private LayoutElement host;

    /**
     * The inset by which applyInset() moves the window, depending on its
     * placement flags. Default is 0.
     */
    private int inset;

    // -----------------------------------------------------------------------
    // Public Methods
    // -----------------------------------------------------------------------

    public Window() {
        inset = 0;
    }

    public int getKind() {
        return 625;
    }

    public void setHost(LayoutElement newHost) {
        // The old host is removed before the new one is added and recorded.
        remove(host);
        add(newHost);
        host = newHost;
    }

    public void layout(int dx, int dy) {
        if (host != null) {
            // The host is laid out and then placed to fill the window exactly.
            host.layout(dx, dy);
            host.setBounds(0, 0, dx, dy);
        }
        setSize(dx, dy);
    }

    public int getMaxWidth() {
        return Integer.MAX_VALUE;
    }

    public int getPreferredHeight() {
        return Integer.MAX_VALUE;
    }

    public void paintContent(RenderTarget g, int tx, int ty) {
        // optionally clear the background
        if (!hasCustomBackground()) {
            g.setColor(getBackgroundColor());
            g.fillRect(tx, ty, getWidth(), getHeight());
        }

        // paint any children
        super.paintContent(g, tx, ty);
    }

    /**
     * Set the command to be sent to the listener when the back
     * key is pressed.
     */
    public void setBackCommand(ActionId command) {
        backCommand = command;
    }

    // -----------------------------------------------------------------------
    // Delegated Attributes
    // -----------------------------------------------------------------------

    /**
     * Lets the children handle the key first; otherwise game action 8 sends
     * the back command, if one is set.
     *
     * @param event The key event.
     * @return -2 if the key was handled here, otherwise the children's result.
     */
    public int dispatchKeyToChildren(InputEvent event) {
        // return the superclass result if it handled the key
        int ok = super.dispatchKeyToChildren(event);
        // Children get the key first, and any result other than -1 is passed on unchanged.
        if (ok != -1) return ok;

        int key = event.getGameAction();
        // Without a back command, game action 8 falls through as unhandled.
        if ((key == 8) && (backCommand != null)) {
            notifyListener(backCommand);
            return -2;
        } else {
            return -1;
        }
    }

    /**
     * Returns whether the Window paints its own background.
     *
     * @return   true if the Window paints its own background.
     */
    public boolean hasCustomBackground() {
        return false;
    }

    /**
     * Returns the color to be used to paint the background of the window.
     *
     * @return   The color to be used to paint the background of the window.
     */
    public int getBackgroundColor() {
        return -1;
    }

    public void onMenuChanged(Menu menu) {
    }

    /**
     * Get the inset for the window.
     */
    public int getInset() {
        return inset;
    }

    /**
     * Set the inset for the window.
     */
    public void setInset(int inset) {
        this.inset = inset;
    }

    /**
     * Moves the window by the inset according to its placement flags.
     */
    public final void applyInset() {
        int x = getX();
        int y = getY();

        // Left and centre both shift right and the right border shifts left. Example: inset 6 and
        // x 100 give 106 or 94.
        if (hasFlag(LEFT_BORDER)) {
            x = x + inset;
        } else if (hasFlag(HORIZ_CENTER)) {
            x = x + inset;
        } else if (hasFlag(RIGHT_BORDER)) {
            x = x - inset;
        }

        if (hasFlag(TOP_BORDER)) {
            y = y + inset;
        } else if (hasFlag(VERT_CENTER)) {
            y = y + inset;
        } else if (hasFlag(BOTTOM_BORDER)) {
            y = y - inset;
        }

        setPosition(x, y);
    }

    /**
     * @return the listener, or null if none is set.
     */
    public final ActionListener getListener() {
        return listener;
    }

    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener of a command.
     *
     * @param command  The command to forward to the listener.
     */
    public final void notifyListener(ActionId command) {
        // With no listener the command is dropped silently.
        if (listener != null) {
            listener.onResult(command, this);
        }
    }

    public int handlePointerOutside(PointerEvent event) {
        // By default outside pointer events are left unhandled; subclasses override this.
        return -1;
    }

    public void setCommandBar(CommandBar commandBar) {
        this.commandBar = commandBar;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}
