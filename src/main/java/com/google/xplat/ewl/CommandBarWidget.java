package com.google.xplat.ewl;

import com.google.ewl.Container;

import java.util.Stack;

import unnamed.ActionId;
import unnamed.InputEvent;
import unnamed.InputUtil;
import unnamed.RenderTarget;
import unnamed.LayoutElement;
import unnamed.PaintHelper;
import unnamed.PlatformHost;
import unnamed.PointerEvent;
import unnamed.CommandBarStyle;
import unnamed.ActionListener;
import unnamed.TextCanvas;
import unnamed.TextLayout;
import unnamed.CommandBar;

/**
 * CommandBarWidget draws softkey labels around a hosted widget and dispatches the softkey
 * commands to its listener.
 */
public class CommandBarWidget extends Container implements CommandBar {
    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------

    private final LayoutElement host;
    private final CommandBarStyle skin;
    /**
     * Parallel history stacks, one entry per level, pushed and popped together. The top entry is
     * the visible command, and a null entry marks an empty slot. Keeping both the same height lets
     * peek() on either stay in step.
     */
    private final Stack/*<ActionId>*/ frontStack = new Stack/*<ActionId>*/();
    private final Stack/*<ActionId>*/ backStack = new Stack/*<ActionId>*/();
    private final boolean reverseSoftkeys, softkeysOnSideInLandscape;
    /**
     * Cached OR of the visible commands' flags. It is recomputed only by commit() and layout(),
     * and decides which bars are reserved, painted and repainted.
     */
    private int commandFlags;
    /**
     * Set by addCommand() and clearCommands(), cleared only by commit(). While it is set, every
     * method that calls checkNotPending() throws.
     */
    private boolean changesPending;
    private ActionListener listener;

    // ---------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------

    // command flags
    /** This softkey occupies the left half of the bar */
    private static final int LEFT_HALF = 0x01;
    /** This softkey occupies the right half of the bar */
    private static final int RIGHT_HALF = 0x04;
    /** This softkey is located at the top of the screen */
    private static final int ON_TOP = 0x08;
    /** This softkey is located at the bottom of the screen */
    private static final int ON_BOTTOM = 0x20;

    // ---------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------

    public CommandBarWidget(LayoutElement host, PlatformHost platform, CommandBarStyle skin) {
        reverseSoftkeys = readReverseSoftkeysSetting(platform);
        softkeysOnSideInLandscape = readSoftkeysOnSideSetting(platform);
        this.host = host;
        this.skin = skin;
        add(host);
        // The first level gives both stacks an entry, so the peek() and pop() calls elsewhere do
        // not throw EmptyStackException.
        pushLevel();
    }

    public void addCommand(ActionId command) {
        // A null command is rejected before changesPending is touched.
        if (command == null) throw new NullPointerException();
        // Set even when the type is ignored or a conflict is thrown below, so the caller still has
        // to commit() before querying the bar.
        changesPending = true;
        ActionId overwritten;
        // Types 4, 5 and 8 go to the back slot and 2, 7 and 3 to the front slot. Any other type is
        // dropped silently.
        switch (command.getType()) {
            case 4:
            case 5:
            case 8:
                overwritten = setBackCommand(command);
                break;
            case 2:
            case 7:
            case 3:
                overwritten = setFrontCommand(command);
                break;
            default:
                return;
        }
        // On a conflict the occupied slot keeps its old command, and the exception names both
        // labels.
        if (overwritten != null) {
            throw new RuntimeException("The command '" + command.getLabel() + "' cannot be added " +
                    "because it conflicts with the existing command '" + overwritten.getLabel() + "'");
        }
    }

    public void commit() {
        if (changesPending) {
            // Must be cleared before computeFlags(), because computeFlags() calls
            // getCommandFlags(), which throws while changes are pending.
            changesPending = false;
            int newFlags = computeFlags();
            if (newFlags != commandFlags) {
                commandFlags = newFlags;
                // Invalidated only when the reserved bars change, since only that moves the host
                // in layout().
                invalidate();
            }
            // Runs even when the flags are unchanged, because the labels shown may have changed.
            repaintSoftkeys();
        }
    }

    /**
     * Return an "or" of the command flags that describe the command's location. Raise an error if
     * the given command was not registered or it has been pushed into the command history.
     */
    public int getCommandFlags(ActionId command) {
        if (command == null) throw new NullPointerException("command parameter may not be null");
        checkNotPending();

        // See if the command fits in one of the current softkeys
        ActionId primaryCommand = getPrimaryCommand();
        ActionId secondaryCommand = getSecondaryCommand();
        // Side placement needs both the setting and width > height. Commands are matched by
        // reference. With reverseSoftkeys the back command is the primary one.
        boolean onSide = softkeysOnSideInLandscape && isLandscape();
        if (command == primaryCommand)
            return onSide ? (RIGHT_HALF | ON_BOTTOM)
                    : (LEFT_HALF | ON_BOTTOM);
        else if (command == secondaryCommand)
            return onSide ? (RIGHT_HALF | ON_TOP)
                    : (RIGHT_HALF | ON_BOTTOM);

        // The desired command is not visible
        throw new RuntimeException("The given command is not registered with this CommandBar " +
                "or it has been pushed into the command history");
    }

    /** Return the (nominal) height of the softkey */
    public int getSoftkeyHeight() {
        // Example: a 16 px font gives 24 and a 15 px font gives 22, because of integer division.
        return skin.getFont().getFontHeight() * 3 / 2;
    }

    // ---------------------------------------------------------------------------
    // Private Implementation
    // ---------------------------------------------------------------------------

    private boolean isLandscape() {
        return getWidth() > getHeight();
    }

    private static boolean readReverseSoftkeysSetting(PlatformHost platform) {
        return InputUtil.parseBoolean(platform.getProperty("ReverseSoftkeys"), false);
    }

    private static boolean readSoftkeysOnSideSetting(PlatformHost platform) {
        return InputUtil.parseBoolean(platform.getProperty("SoftkeysOnSideInLandscape"), false);
    }

    /**
     * Places the command in the front slot if it is empty; returns the command already there.
     */
    private ActionId setFrontCommand(ActionId command) {
        // Only an empty slot at the current level is filled, by replacing the null in place so the
        // level count stays the same. An occupied slot is returned so addCommand() can report it.
        ActionId current = getFrontCommand();
        if (current == null) {
            // There is no current command; don't need to push it
            frontStack.pop();
            frontStack.push(command);
        }
        return current;
    }

    /**
     * Places the command in the back slot if it is empty; returns the command already there.
     */
    private ActionId setBackCommand(ActionId command) {
        ActionId current = getBackCommand();
        if (current == null) {
            // There is no current command; don't need to push it
            backStack.pop();
            backStack.push(command);
        }
        return current;
    }

    // ---- Size/Commands ----

    public int getMaxWidth() {
        return Integer.MAX_VALUE;
    }

    public int getPreferredHeight() {
        return Integer.MAX_VALUE;
    }

    public void layout(int width, int height) {
        setSize(width, height);
        // Recomputed here because orientation (width > height) changes the side placement. This
        // throws if changes are uncommitted.
        commandFlags = computeFlags();

        // compute host position and size
        int hostX = 0, hostY = 0;
        int hostW = width, hostH = height;
        // Example: 240x320 with a 24 px softkey. With only ON_BOTTOM the host gets (0,0) 240x296.
        // With ON_TOP as well it gets (0,24) 240x272.
        int border = getSoftkeyHeight();
        if ((commandFlags & ON_TOP) != 0) {
            hostY += border;
            hostH -= border;
        }
        if ((commandFlags & ON_BOTTOM) != 0) {
            hostH -= border;
        }

        // layout host
        host.setPosition(hostX, hostY);
        host.layout(hostW, hostH);
    }

    public void popLevel() {
        // Popping the level pushed by the constructor leaves both stacks empty, and later command
        // lookups then throw EmptyStackException.
        checkNotPending();
        frontStack.pop();
        backStack.pop();
        repaintSoftkeys();
    }

    /**
     * Push an empty command history entry onto the stack.
     */
    public void pushLevel() {
        checkNotPending();
        int space = frontStack.size() + 1;
        frontStack.ensureCapacity(space);
        backStack.ensureCapacity(space);
        // Null entries mean the new level starts with both slots empty, so addCommand() can fill
        // them without a conflict.
        frontStack.push(null);
        backStack.push(null);
        repaintSoftkeys();
    }

    /**
     * Replace the current command history entry by an empty one.
     */
    public void clearCommands() {
        // Does not check for pending changes, so it can be mixed with addCommand() calls before
        // one commit(). The level count is unchanged.
        changesPending = true;
        frontStack.pop();
        backStack.pop();
        frontStack.push(null);
        backStack.push(null);
        // don't repaintSoftkeys() -- leave that for calling our commit()
    }

    // ---- Keys/Buttons/etc ----

    public void paintContent(RenderTarget g, int tx, int ty) {
        // Children paint first so the bars and labels are drawn over the host.
        super.paintContent(g, tx, ty);
        int dx = getWidth();
        int dy = getHeight();

        // compute softkey size
        int border = getSoftkeyHeight();

        // get the visible commands
        ActionId front = getFrontCommand();
        ActionId back = getBackCommand();

        // paint softkey division
        if ((commandFlags & ON_TOP) != 0) {
            int barY = ty;
            // Only the vertical clip is tested. The top separator runs along the bar's lower edge.
            if (overlapsRegion(g, tx, barY, dx, border)) {
                drawButtonBackground(g, tx, barY, dx, border, false);
                int lineY = barY + border;
                g.setColor(skin.getSeparatorColor(false));
                g.drawLine(tx, lineY, tx + dx, lineY);
            }
        }
        if ((commandFlags & ON_BOTTOM) != 0) {
            // The bottom bar starts one softkey height above the bottom, and its separator runs
            // along the bar's upper edge.
            int barY = ty + dy - border;
            if (overlapsRegion(g, tx, barY, dx, border)) {
                drawButtonBackground(g, tx, barY, dx, border, false);
                g.setColor(skin.getSeparatorColor(false));
                g.drawLine(tx, barY, tx + dx, barY);
            }
        }

        // paint each command in turn
        if (front != null) drawCommand(g, tx, ty, front);
        if (back != null) drawCommand(g, tx, ty, back);
    }

    public int handleKey(InputEvent event) {
        checkNotPending();
        int key = event.getGameAction();
        ActionId front = getFrontCommand();
        ActionId back = getBackCommand();

        // Keys go to the front and back slots directly, regardless of reverseSoftkeys. -2 reports
        // the key as consumed.
        if (key == 5 && front != null) {
            notifyListener(front);
            return -2;
        }
        if (key == 6 && back != null) {
            notifyListener(back);
            return -2;
        }
        return super.handleKey(event);
    }

    public int onSecondaryPointer(PointerEvent event, int x, int y) {
        checkNotPending();
        // Only clicks activate commands. The front slot is tested before the back slot. -1 leaves
        // the event unhandled.
        if (event.isClick()) {
            // check front button
            ActionId front = getFrontCommand();
            if (activateCommandAt(front, x, y)) return -2;

            // check back button
            ActionId back = getBackCommand();
            if (activateCommandAt(back, x, y)) return -2;
        }
        return -1;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------------------
    // Utilities
    // ---------------------------------------------------------------------------

    private int computeFlags() {
        int flags = 0;
        ActionId front = getFrontCommand();
        ActionId back = getBackCommand();
        // An empty level yields 0, so layout() reserves no bar and the host gets the full size.
        if (front != null) flags |= getCommandFlags(front);
        if (back != null) flags |= getCommandFlags(back);
        return flags;
    }

    /**
     * Repaint the softkey areas
     */
    private void repaintSoftkeys() {
        int dx = getWidth();
        int dy = getSoftkeyHeight();
        // Only the bands named in the cached flags are rearranged: the top band at y 0 and the
        // bottom band ending at getHeight().
        if ((commandFlags & ON_TOP) != 0)
            arrange(0, 0, dx, dy);
        if ((commandFlags & ON_BOTTOM) != 0)
            arrange(0, getHeight() - dy, dx, dy);
    }

    private static boolean overlapsRegion(RenderTarget g, int tx, int ty, int dx, int dy) {
        int cy = g.getClipY();
        // Half-open overlap of [ty, ty+dy) with the clip rows. Example: clip y 100, height 50, bar
        // at 140 with height 24 gives 140<150 and 164>100, so true.
        return ty < (cy + g.getClipHeight()) && (ty + dy) > cy;
    }

    private void notifyListener(ActionId command) {
        if (listener != null) {
            listener.onResult(command, this);
        }
    }

    private boolean activateCommandAt(ActionId command, int x, int y) {
        // search the command bar for the given softkey
        if (command != null && hitsCommand(command, x, y)) {
            // invoke the command
            notifyListener(command);
            return true;
        }
        return false;
    }

    private ActionId getFrontCommand() {
        return (ActionId) frontStack.peek();
    }

    private ActionId getBackCommand() {
        return (ActionId) backStack.peek();
    }

    /**
     * Returns the command associated with the primary softkey.
     */
    private ActionId getPrimaryCommand() {
        return reverseSoftkeys ? getBackCommand() : getFrontCommand();
    }

    /**
     * Returns the command associated with the secondary softkey.
     */
    private ActionId getSecondaryCommand() {
        return reverseSoftkeys ? getFrontCommand() : getBackCommand();
    }

    /**
     * Raise an error if command changes have been made since the last commit.
     */
    private void checkNotPending() {
        if (changesPending) {
            throw new RuntimeException("Changes to CommandBarWidget were not committed.");
        }
    }

    private boolean hitsCommand(ActionId command, int x, int y) {
        int dx = getWidth();
        int dy = getHeight();
        // get the softkey flags
        int flags = getCommandFlags(command);

        // check the softkey region:
        int border = getSoftkeyHeight();
        // Coordinates here are local to the widget. getCommandFlags() always sets one vertical and
        // one horizontal flag, so the throws are not reached. Example: 240x320 with a 24 px
        // softkey, bottom right: 120<=x<240 and 296<=y<320.
        int cx, cy, cw, ch;

        // get the region vertical bounds
        if ((flags & ON_TOP) != 0) cy = 0;
        else if ((flags & ON_BOTTOM) != 0) cy = dy - border;
        else throw new RuntimeException();

        // get the region horizontal bounds
        if ((flags & LEFT_HALF) != 0) cx = 0;
        else if ((flags & RIGHT_HALF) != 0) cx = dx / 2;
        else throw new RuntimeException();

        // get the region sizes
        cw = dx / 2;
        ch = border;

        // check ownership
        return cx <= x && x < cx + cw && cy <= y && y < cy + ch;
    }

    private void drawButtonBackground(RenderTarget g, int x, int y, int w, int h, boolean pressed) {
        PaintHelper.paintGradientBar(g,
                skin.getActionColor(null, pressed), skin.getPressedColor(pressed), x, y, w, h);
    }

    private void drawCommand(RenderTarget g, int tx, int ty, ActionId command) {
        TextCanvas text = skin.getFont();
        int dx = getWidth();
        int dy = getHeight();

        // get the softkey flags
        int flags = getCommandFlags(command);
        int border = getSoftkeyHeight();

        // get the region vertical bounds
        if ((flags & ON_TOP) != 0) {
            // the region starts at ty
        } else if ((flags & ON_BOTTOM) != 0) {
            ty += dy - border;
        } else throw new RuntimeException();
        if (!overlapsRegion(g, tx, ty, dx, border)) return;

        // measure softkey text
        String label = command.getLabel();
        int labelSize = text.stringWidth(label);
        // The label is centred vertically in the bar. Example: a 24 px bar and a 16 px font start
        // the text 4 px down.
        int lineHeight = text.getFontHeight();

        // get the text x coord
        if ((flags & LEFT_HALF) != 0) {
            tx += 2;
        } else if ((flags & RIGHT_HALF) != 0) {
            // Right-aligned with a 2 px margin, but never starting before the midpoint plus 2. At
            // dx 240: a 50 px label starts at 188, a 200 px label at 122, and drawFitted then
            // limits it to dx/2 - 4 = 116.
            tx = Math.max(tx + dx / 2 + 2, tx + dx - 2 - labelSize);
        } else throw new RuntimeException();

        // get the text y coord
        ty += (border - lineHeight) / 2;

        // maximum text width
        int maxWidth = dx / 2 - 4;

        // paint text
        g.setColor(skin.getTextColor(false));
        g.setFont(text);
        TextLayout.drawFitted(g, tx, ty, label, maxWidth);
    }
}
