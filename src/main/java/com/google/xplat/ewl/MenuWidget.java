package com.google.xplat.ewl;

import com.google.ewl.ListWidget;
import com.google.ewl.ScrollWidget;

import java.util.Vector;

import unnamed.ActionId;
import unnamed.InputEvent;
import unnamed.Graphics2;
import unnamed.ListRowRenderer;
import unnamed.MenuItem;
import unnamed.MenuTheme;
import unnamed.PointerEvent;
import unnamed.ResultCallback2;
import unnamed.ScrollState;

/**
 * A MenuWidget implements a menu. It handles basic menu navigation (using a
 * ListWidget inside a ScrollWidget) and triggers command events when actions
 * are performed on it. Submenus are nested MenuWidgets.
 */
public class MenuWidget extends Window implements ResultCallback2, ListRowRenderer {
    // ------------------------------------
    // Fields
    // ------------------------------------

    /**
     * The items of this menu: regular commands and nested MenuWidgets for
     * submenus.
     */
    private final Vector/*<MenuItem>*/ items = new Vector/*<MenuItem>*/(20);
    private final MenuTheme palette;
    private final ListWidget list;
    private final ScrollWidget scroller;
    private final ActionId selectCommand;
    private final ActionId backCommand2;

    private final int arrowSize;

    /**
     * This is the lowest item priority in the list. This indicates
     * the default ActionId.
     */
    private int minPriority = Integer.MAX_VALUE;

    // ------------------------------------
    // Public API
    // ------------------------------------

    /**
     * Build a new, empty menu.
     */
    public MenuWidget(ActionId selectCommand, ActionId backCommand, MenuTheme palette) {
        this.selectCommand = selectCommand;
        this.backCommand2 = backCommand;
        this.palette = palette;

        // setup list widget
        list = new ListWidget();
        list.setRenderer((ListRowRenderer) this);
        list.setListener((ResultCallback2) this);
        list.setSelectCommand(selectCommand);
        list.setActivateCommand(selectCommand);
        list.setFillParent(true);

        // setup scroller
        scroller = new ScrollWidget();
        scroller.setFillParent(false);
        scroller.setShowScrollbar(true);
        scroller.add(list);

        // compute arrow params
        arrowSize = palette.getFont(null).getHeight() / 2;

        add(scroller);
    }

    /**
     * Add a command to the menu.
     */
    public void addCommand(ActionId item) {
        MenuItem itemWrapper = new MenuItem(item, palette);
        items.addElement(itemWrapper);
        int size = list.getItemCount();
        list.setItemCount(size + 1);
        int listHeight = list.getRowHeight();
        int itemSize = itemWrapper.getHeight();
        list.setRowHeight(Math.max(listHeight, itemSize));

        int priority = item.getPriority();
        if (priority < minPriority) {
            list.setSelectedIndex(size);
            minPriority = priority;
        }
    }

    /**
     * Add a submenu to the menu.
     */
    public void addSubmenu(String friendlyName, MenuWidget theMenu) {
        MenuItem itemWrapper = new MenuItem(friendlyName, theMenu, palette);
        items.addElement(itemWrapper);
        int size = list.getItemCount();
        list.setRowCount(size + 1);
    }

    /**
     * Iterate through all MenuItems (and sub-MenuItems) looking for the
     * matching ActionId. If it is found, return item. If not, return null.
     */
    public MenuItem findItem(ActionId command) {
        if (command == null) throw new NullPointerException();
        int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            // check if item is sub-menu
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item.isSubmenu()) {
                MenuItem result = item.getSubmenu().findItem(command);
                if (result != null) return result; // result was found
            } else {
                if (item.getCommand() == command) return item;
            }
        }
        return null;
    }

    /**
     * Remove the command from this menu or one of its submenus.
     */
    public boolean removeCommand(ActionId command) {
        if (command == null) throw new NullPointerException();
        final int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item.isSubmenu()) {

                // if command is found...
                if (item.getSubmenu().removeCommand(command)) {
                    // ...return true
                    return true;
                }
            } else {

                // if command is found...
                if (item.getCommand() == command) {

                    // ...remove it from the list and decrement the item count
                    items.removeElementAt(i);
                    list.setItemCount(list.getItemCount() - 1);
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Mark the last top-level MenuItem as expanded.
     */
    public void expandLastItem() {
        if (!items.isEmpty()) {
            MenuItem mei = (MenuItem) items.lastElement();
            mei.setExpanded(true);
        }
    }

    /**
     * If there is a selected item, return it. Otherwise, return null.
     *
     * @return          The MenuItem corresponding to selection regardless of its type
     */
    public MenuItem getSelectedItem() {
        int selectedIndex = list.getSelectedIndex();
        if (selectedIndex != -1) {
            return (MenuItem) items.elementAt(selectedIndex);
        } else {
            return null;
        }
    }

    // ------------------------------------
    // BasicWidget overrides
    // ------------------------------------

    public void layout(int dx, int dy) {

        // effective size of list (including inset)
        int listMinWid = 120;
        int listMinHig = list.getPreferredHeight();
        final int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            // the max width of menu = max width of its items
            MenuItem item = (MenuItem) items.elementAt(i);
            listMinWid = Math.max(listMinWid, item.getWidth());
        }

        // compute a consistent inset of 2 on all sides, and take
        // an extra margin on the top and bottom if they're needed
        int hAdditionalSpace = 2;
        int vAdditionalSpace = 2;

        // compute scrollable area
        int totalSpaceWid = Math.max(0, dx - 2 * hAdditionalSpace);
        int totalSpaceHig = Math.max(0, dy - 2 * vAdditionalSpace);
        if (listMinHig > totalSpaceHig) {
            vAdditionalSpace += 3 * arrowSize;
            totalSpaceHig = Math.max(0, dy - 2 * vAdditionalSpace);
        }

        // compute embedded list size
        int listWid = Math.min(totalSpaceWid, listMinWid);
        int listHig = Math.min(totalSpaceHig, listMinHig);

        // set composit size (will add space for border)
        scroller.setPosition(hAdditionalSpace, vAdditionalSpace);
        scroller.layout(listWid, listHig);
        setSize(Math.min(dx, listWid + hAdditionalSpace * 2),
                Math.min(dy, listHig + vAdditionalSpace * 2));
    }

    public void paint(Graphics2 g, int tx, int ty) {
        drawBackground(g, tx, ty);
        super.paint(g, tx, ty);
        ScrollState scrollState = scroller.getScrollState();
        if (!scrollState.isAtTop() || !scrollState.isAtBottom()) {
            // draw arrows only when the list can scroll
            drawArrows(g, tx, ty);
        }
        drawBorder(g, tx, ty);
    }

    public void setPlacement(int flags, int inset) {
        setFlags(flags);
        setInset(inset);
        int childFlags = flags;
        int childInset = inset + 6;
        final int count = items.size();
        for (int i = 0; i < count; ++i) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item.isSubmenu()) {
                // submenus are inset further
                item.getSubmenu().setPlacement(childFlags, childInset);
            }
        }
    }

    public int handleKey(InputEvent event) {
        int key = event.getKeyCode();

        // search for a matching shortcut key
        final int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            Integer shortcut = ((MenuItem) items.elementAt(i)).getShortcutKey();
            if (shortcut != null && key == shortcut.intValue()) {
                // select and invoke the item
                list.setSelectedIndex(i);
                notifyListener(selectCommand);
                return -2;
            }
        }

        int spKey = event.getGameAction();
        if ((spKey == 7) || (spKey == 4)) {
            notifyListener(selectCommand);
            return -2;
        } else if (spKey == 3) {
            notifyListener(backCommand2);
            return -2;
        } else {
            // no shortcut or special key found - check children
            return super.handleKey(event);
        }
    }

    public int dispatchKeyToChildren(InputEvent event) {
        int returnValue = -1;

        // send game action 8 to the BACK command
        int key = event.getGameAction();
        if (key == 8) {
            notifyListener(backCommand2);
            returnValue = -2;
        } else {
            returnValue = super.dispatchKeyToChildren(event);
        }
        return returnValue;
    }

    public int handlePointerDown(PointerEvent pe, int tx, int ty) {
        int result = -1;
        if (pe.isPressed()) {
            ScrollState state = scroller.getScrollState();
            // test if the event was within the menu's x-range
            if ((0 <= tx) && (tx <= getWidth() - 1)) {
                // then test if press was on an arrow, then update the scroll state accordingly
                if (!state.isAtTop() && (0 <= ty) && (ty <= scroller.getY() - 1 )) {
                    // press was on up arrow
                    state.scroll(1);
                    result = -2;
                } else if (!state.isAtBottom() && (scroller.getBottom() <= ty) &&
                        (ty <= getHeight() - 1)) {
                    // press was on down arrow
                    state.scroll(2);
                    result = -2;
                }
            }
        }
        return result;
    }

    /**
     * Always repaint the whole menu.
     */
    public void repaint(int x, int y, int dx, int dy) {
        super.repaint(0, 0, getWidth(), getHeight());
    }

    // ------------------------------------
    // ListRowRenderer implementation
    // ------------------------------------

    public void renderRow(ListWidget widget, int index, Graphics2 g, int tx, int ty, int dx, int dy) {
        final MenuItem item = (MenuItem) items.elementAt(index);
        item.paint(g, tx, ty, dx, dy, (index == widget.getSelectedIndex()));
    }

    // ------------------------------------
    // ResultCallback2 implementation
    // ------------------------------------

    // ---- ListWidget observer ----

    public void onResult(ActionId command, Object widget) {
        notifyListener(command);
    }

    // ---- Window overrides ----

    public int handlePointerOutside(PointerEvent event) {
        if (event.isReleased()) {
            notifyListener(backCommand2);
            return -2;
        }
        return -1;
    }

    // ------------------------------------
    // Private utility methods
    // ------------------------------------

    private void drawBackground(Graphics2 g, int tx, int ty) {
        g.setColor(palette.getBackgroundColor());
        g.fillRect(tx, ty, getWidth(), getHeight());
    }

    private void drawBorder(Graphics2 g, int tx, int ty) {
        g.setColor(palette.getBorderColor());
        g.drawRect(tx, ty, getWidth() - 1, getHeight() - 1);
    }

    public void drawArrows(Graphics2 g, int left, int top) {
        ScrollState state = scroller.getScrollState();
        // compute arrow geometry
        int dx = getWidth();
        int dy = getHeight();
        int centerX = left + dx / 2;
        int leftX = centerX - arrowSize;
        int rightX = centerX + arrowSize;

        // draw top arrow
        g.setColor(palette.getArrowColor(!state.isAtTop()));
        int topY = top + 2 + arrowSize / 2;
        int bottomY = topY + arrowSize;
        g.fillTriangle(leftX, bottomY, centerX, topY, rightX, bottomY);

        // draw bottom arrow
        g.setColor(palette.getArrowColor(!state.isAtBottom()));
        bottomY = top + dy - 2 - arrowSize * 3 / 2;
        topY = bottomY + arrowSize;
        g.fillTriangle(leftX, bottomY, centerX, topY, rightX, bottomY);
    }

    // ---- Attribute delegates ----

    public int getItemCount() {
        return list.getItemCount();
    }

    public boolean isEmpty() {
        return (getItemCount() == 0);
    }
}
