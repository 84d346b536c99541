package com.google.xplat.ewl;

import com.google.ewl.ListWidget;
import com.google.ewl.ScrollWidget;

import java.util.Vector;

import unnamed.ActionId;
import unnamed.InputEvent;
import unnamed.RenderTarget;
import unnamed.ListRowRenderer;
import unnamed.MenuItemRenderer;
import unnamed.MenuStyle;
import unnamed.PointerEvent;
import unnamed.ActionListener;
import unnamed.Scroller;

/**
 * A MenuWidget implements a menu. It handles basic menu navigation (using a
 * ListWidget inside a ScrollWidget) and triggers command events when actions
 * are performed on it. Submenus are nested MenuWidgets.
 */
public class MenuWidget extends Window implements ActionListener, ListRowRenderer {
    // ------------------------------------
    // Fields
    // ------------------------------------

    /**
     * The items of this menu: regular commands and nested MenuWidgets for
     * submenus.
     */
    private final Vector/*<MenuItemRenderer>*/ items = new Vector/*<MenuItemRenderer>*/(20);
    private final MenuStyle menuStyle;
    private final ListWidget list;
    private final ScrollWidget scroller;
    private final ActionId selectCommand;
    private final ActionId backCommand;

    /**
     * Example: a 16 px action font gives 8 px arrows.
     */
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
    public MenuWidget(ActionId selectCommand, ActionId backCommand, MenuStyle menuStyle) {
        this.selectCommand = selectCommand;
        this.backCommand = backCommand;
        this.menuStyle = menuStyle;

        // setup list widget
        list = new ListWidget();
        list.setRenderer(this);
        list.setListener(this);
        list.setSelectAction(selectCommand);
        list.setActivateAction(selectCommand);
        list.setWrap(true);

        // setup scroller
        scroller = new ScrollWidget();
        scroller.setFitChildren(true);
        scroller.setScrollbarEnabled(true);
        scroller.add(list);

        // compute arrow params
        arrowSize = menuStyle.getActionFont(null).getFontHeight() / 2;

        add(scroller);
    }

    /**
     * Add a command to the menu.
     */
    public void addCommand(ActionId item) {
        MenuItemRenderer itemWrapper = new MenuItemRenderer(item, menuStyle);
        // Invariant: items and the list's item count grow and shrink together, so list row i
        // renders items[i].
        items.addElement(itemWrapper);
        int size = list.getItemCount();
        list.setItemCount(size + 1);
        int listHeight = list.getItemHeight();
        int itemSize = itemWrapper.getMinHeight();
        // All rows share one height, grown to the tallest command added so far.
        list.setItemHeight(Math.max(listHeight, itemSize));

        int priority = item.getPriority();
        // Strict < keeps the first of equal-priority commands selected. The first command is
        // selected unless its priority is MAX_VALUE.
        if (priority < minPriority) {
            list.select(size);
            minPriority = priority;
        }
    }

    /**
     * Add a submenu to the menu.
     */
    public void addSubmenu(String friendlyName, MenuWidget theMenu) {
        MenuItemRenderer itemWrapper = new MenuItemRenderer(friendlyName, theMenu, menuStyle);
        items.addElement(itemWrapper);
        int size = list.getItemCount();
        // Submenu entries do not change the selection or the row height.
        list.setItemCount(size + 1);
    }

    /**
     * Iterate through all MenuItems (and sub-MenuItems) looking for the
     * matching ActionId. If it is found, return item. If not, return null.
     */
    public MenuItemRenderer findItem(ActionId command) {
        if (command == null) throw new NullPointerException();
        int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            // check if item is sub-menu
            MenuItemRenderer item = (MenuItemRenderer) items.elementAt(i);
            if (item.hasSubmenu()) {
                // Depth-first: a submenu is searched before later items at this level, and the
                // first reference match is returned.
                MenuItemRenderer result = item.getSubmenu().findItem(command);
                if (result != null) return result; // result was found
            } else {
                if (item.getAction() == command) return item;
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
        // The count is read once. This is valid because the loop returns right after removing an
        // element.
        for (int i = 0; i < itemCount; ++i) {
            MenuItemRenderer item = (MenuItemRenderer) items.elementAt(i);
            if (item.hasSubmenu()) {

                // if command is found...
                if (item.getSubmenu().removeCommand(command)) {
                    // ...return true
                    return true;
                }
            } else {

                // if command is found...
                if (item.getAction() == command) {

                    // ...remove it from the list and decrement the item count
                    items.removeElementAt(i);
                    // Keeps the list count matching items. Only the first match, in the level that
                    // holds it, is removed.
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
            MenuItemRenderer mei = (MenuItemRenderer) items.lastElement();
            mei.setFocused(true);
        }
    }

    /**
     * If there is a selected item, return it. Otherwise, return null.
     *
     * @return          The MenuItem corresponding to selection regardless of its type
     */
    public MenuItemRenderer getSelectedItem() {
        int selectedIndex = list.getSelectedIndex();
        // -1 from the list means nothing is selected.
        if (selectedIndex != -1) {
            return (MenuItemRenderer) items.elementAt(selectedIndex);
        } else {
            return null;
        }
    }

    // ------------------------------------
    // LayoutElement overrides
    // ------------------------------------

    public void layout(int dx, int dy) {

        // effective size of list (including inset)
        int listMinWid = 120;
        // Width starts at 120 px, so menus of short items are never narrower than that.
        int listMinHig = list.getPreferredHeight();
        final int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            // the max width of menu = max width of its items
            MenuItemRenderer item = (MenuItemRenderer) items.elementAt(i);
            listMinWid = Math.max(listMinWid, item.getWidth());
        }

        // compute a consistent inset of 2 on all sides, and take
        // an extra margin on the top and bottom if they're needed
        int hAdditionalSpace = 2;
        int vAdditionalSpace = 2;

        // compute scrollable area
        int totalSpaceWid = Math.max(0, dx - 2 * hAdditionalSpace);
        int totalSpaceHig = Math.max(0, dy - 2 * vAdditionalSpace);
        // When the list does not fit, 3*arrowSize more is reserved above and below for the arrows.
        // Example: dy 200, arrow 8, list 300 gives a margin of 26 and a list height of 148.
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
        // Clamped so the menu never exceeds the space offered.
        setSize(Math.min(dx, listWid + hAdditionalSpace * 2),
                Math.min(dy, listHig + vAdditionalSpace * 2));
    }

    public void paintContent(RenderTarget g, int tx, int ty) {
        // Background first and border last, so the arrows and children cannot cover the border.
        drawBackground(g, tx, ty);
        super.paintContent(g, tx, ty);
        Scroller scrollState = scroller.getScroller();
        // Arrows show unless the list is both at the top and at the bottom, i.e. only when it can
        // scroll.
        if (!scrollState.isAtTop() || !scrollState.isAtBottom()) {
            // draw arrows only when the list can scroll
            drawArrows(g, tx, ty);
        }
        drawBorder(g, tx, ty);
    }

    public void setPlacement(int flags, int inset) {
        setLayoutFlags(flags);
        setInset(inset);
        int childFlags = flags;
        // Submenus keep the same flags but sit 6 px further in at each nesting level.
        int childInset = inset + 6;
        final int count = items.size();
        for (int i = 0; i < count; ++i) {
            MenuItemRenderer item = (MenuItemRenderer) items.elementAt(i);
            if (item.hasSubmenu()) {
                // submenus are inset further
                item.getSubmenu().setPlacement(childFlags, childInset);
            }
        }
    }

    public int handleKey(InputEvent event) {
        int key = event.getKeyChar();

        // search for a matching shortcut key
        final int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            // Shortcuts are checked before the special key codes. The first item with a matching
            // shortcut wins.
            Integer shortcut = ((MenuItemRenderer) items.elementAt(i)).getShortcut();
            if (shortcut != null && key == shortcut.intValue()) {
                // select and invoke the item
                list.select(i);
                // Selected first so a listener reading getSelectedItem() sees the shortcut's item.
                notifyListener(selectCommand);
                return -2;
            }
        }

        int spKey = event.getKeyCode();
        // Key codes 7 and 4 send the select command and 3 sends the back command, all consumed.
        if ((spKey == 7) || (spKey == 4)) {
            notifyListener(selectCommand);
            return -2;
        } else if (spKey == 3) {
            notifyListener(backCommand);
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
        // Unlike Window, game action 8 is taken here before the children see the key.
        if (key == 8) {
            notifyListener(backCommand);
            returnValue = -2;
        } else {
            returnValue = super.dispatchKeyToChildren(event);
        }
        return returnValue;
    }

    public int onSecondaryPointer(PointerEvent pe, int x, int y) {
        int result = -1;
        // Reacts to presses, not clicks. The arrow zones are the full-width bands above and below
        // the scroller, in local coordinates, active only when scrolling that way is possible.
        if (pe.isPressed()) {
            Scroller state = scroller.getScroller();
            // test if the event was within the menu's x-range
            if ((0 <= x) && (x <= getWidth() - 1)) {
                // then test if press was on an arrow, then update the scroll state accordingly
                if (!state.isAtTop() && (0 <= y) && (y <= scroller.getY() - 1 )) {
                    // press was on up arrow
                    state.scrollBy(1);
                    result = -2;
                } else if (!state.isAtBottom() && (scroller.getBottom() <= y) &&
                        (y <= getHeight() - 1)) {
                    // press was on down arrow
                    state.scrollBy(2);
                    result = -2;
                }
            }
        }
        return result;
    }

    /**
     * Always repaint the whole menu.
     */
    public void arrange(int x, int y, int dx, int dy) {
        // The requested rectangle is ignored. For example, arrange(0,5,10,10) repaints the whole
        // menu.
        super.arrange(0, 0, getWidth(), getHeight());
    }

    // ------------------------------------
    // ListRowRenderer implementation
    // ------------------------------------

    public void renderRow(ListWidget widget, int index, RenderTarget g, int tx, int ty, int dx, int dy) {
        final MenuItemRenderer item = (MenuItemRenderer) items.elementAt(index);
        item.paint(g, tx, ty, dx, dy, (index == widget.getSelectedIndex()));
    }

    // ------------------------------------
    // ActionListener implementation
    // ------------------------------------

    // ---- ListWidget observer ----

    public void onResult(ActionId command, Object widget) {
        // Relays the list's select and activate actions to this menu's listener.
        notifyListener(command);
    }

    // ---- Window overrides ----

    public int handlePointerOutside(PointerEvent event) {
        if (event.isClick()) {
            // A click outside closes via the back command and is consumed; other pointer events
            // are left unhandled.
            notifyListener(backCommand);
            return -2;
        }
        return -1;
    }

    // ------------------------------------
    // Private utility methods
    // ------------------------------------

    private void drawBackground(RenderTarget g, int tx, int ty) {
        g.setColor(menuStyle.getBackgroundColor());
        g.fillRect(tx, ty, getWidth(), getHeight());
    }

    private void drawBorder(RenderTarget g, int tx, int ty) {
        g.setColor(menuStyle.getEdgeColor());
        g.drawRect(tx, ty, getWidth() - 1, getHeight() - 1);
    }

    public void drawArrows(RenderTarget g, int left, int top) {
        Scroller state = scroller.getScroller();
        // compute arrow geometry
        int dx = getWidth();
        int dy = getHeight();
        int centerX = left + dx / 2;
        int leftX = centerX - arrowSize;
        int rightX = centerX + arrowSize;

        // draw top arrow
        g.setColor(menuStyle.getArrowColor(!state.isAtTop()));
        // Example: arrowSize 8 at top 0 puts the apex at y 6 and the base at y 14, pointing up.
        int topY = top + 2 + arrowSize / 2;
        int bottomY = topY + arrowSize;
        g.fillTriangle(leftX, bottomY, centerX, topY, rightX, bottomY);

        // draw bottom arrow
        g.setColor(menuStyle.getArrowColor(!state.isAtBottom()));
        // The bottom arrow is mirrored. Example: dy 200 puts the base at 186 and the apex at 194,
        // pointing down.
        bottomY = top + dy - 2 - arrowSize * 3 / 2;
        topY = bottomY + arrowSize;
        g.fillTriangle(leftX, bottomY, centerX, topY, rightX, bottomY);
    }

    // ---- Attribute delegates ----

    public int getItemCount() {
        return list.getItemCount();
    }

    public boolean isEmpty() {
        // Counts list rows, which include submenu entries.
        return (getItemCount() == 0);
    }
}
