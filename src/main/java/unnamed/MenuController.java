package unnamed;

import com.google.xplat.ewl.MenuWidget;
import com.google.xplat.ewl.WindowManager;

import java.util.Stack;
import java.util.Vector;

/**
 * Implements a simple menu management system, responding to menu events and
 * managing the opening and closing of menu widgets.
 */
public class MenuController implements Menu, ActionListener {
  /**
   * MENU and SELECT share the same type and priority, so onResult tells them apart by identity,
   * not equals.
   */
  public static final ActionId MENU_COMMAND = ActionId
      .create("Menu", 4, 0);
  public static final ActionId SELECT_COMMAND = ActionId
      .create("Select", 4, 0);
  public static final ActionId CANCEL_COMMAND = ActionId
      .create("Cancel", 3, 0);

  /**
   * Build-time nesting: the root is at the bottom, and after reset the stack always holds at least
   * the root.
   */
  private final Stack menuStack = new Stack();
  /**
   * Menus currently open as windows, innermost on top.
   */
  private final Stack subMenuStack = new Stack();
  private final CommandBar menuBuilder;
  private final MenuStyle menuStyle;
  private final WindowManager windowManager;

  private ActionListener listener;
  private WindowChangeListener closeListener;

  private ActionId menuCommand = MENU_COMMAND;
  private ActionId selectCommand = SELECT_COMMAND;
  private ActionId cancelCommand = CANCEL_COMMAND;

  // Commands which are not back commands are appended to this list.
  //
  private final Vector pendingCommands = new Vector(2);

  // Set once a back command has been added.
  // 
  private boolean hasBackCommand = false;
  /**
   * Set by every structural change and cleared by commit. Menu, Select and Cancel events throw
   * while it is set.
   */
  private boolean dirty = false;

  /**
   * Creates a new menu controller.
   * @param windowManager the window manager, used to open/close menus
   * @param menuBuilder the builder of menus
   * @param menuStyle the menu style
   */
  public MenuController(WindowManager windowManager,
      CommandBar menuBuilder, MenuStyle menuStyle) {
    this.windowManager = windowManager;
    this.menuBuilder = menuBuilder;
    this.menuStyle = menuStyle;
    reset();
  }

  private void reset() {
    hasBackCommand = false;
    pendingCommands.removeAllElements();
    menuStack.removeAllElements();
    // Creates the new root with the select and cancel commands current at this moment.
    beginSubmenu(null);
  }

  // Back commands (type 8) are not counted in the pending commands.
  //
  public void addCommand(ActionId command) {
    if (command == null) {
      throw new NullPointerException();
    }

    dirty = true;
    // Back commands only switch on multi-item mode; they are never shown directly on the bar.
    if (command.getType() != 8) {
      pendingCommands.addElement(command);
    } else {
      hasBackCommand = true;
    }
    // Goes into the innermost menu being built. pendingCommands gets every non-back command,
    // whatever its depth.
    currentMenu().addCommand(command);
  }

  private MenuItemRenderer findMenuItem(ActionId command) {
    if (command == null) {
      throw new NullPointerException();
    }

    // Setting a shortcut marks the menu dirty, so commit must run before the next menu event.
    dirty = true;
    // The search starts at the root, so commands inside submenus are found too.
    MenuWidget rootMenu = (MenuWidget) menuStack.firstElement();
    MenuItemRenderer item = rootMenu.findItem(command);
    if (item != null) {
      return item;
    }

    throw new RuntimeException("Command '" + command.getLabel()
        + "' has not yet been added to the menu.");
  }

  private boolean removeFromCurrentMenu(ActionId command) {
    MenuWidget current = currentSubMenu();
    return current.removeCommand(command);
  }

  public void setShortcut(ActionId command, Integer shortcut) {
    MenuItemRenderer menuItem = findMenuItem(command);
    menuItem.setShortcut(shortcut);
  }

  public void addSeparator() {
    dirty = true;
    MenuWidget current = currentMenu();
    current.expandLastItem();
  }

  // Returns the menu on the top of the stack.
  //
  private MenuWidget currentMenu() {
    return (MenuWidget) menuStack.peek();
  }

  // Returns the sub-menu on the top of the stack.
  //
  private MenuWidget currentSubMenu() {
    return (MenuWidget) menuStack.peek();
  }

  public void clearCommands() {
    dirty = true;
    menuBuilder.clearCommands();
    reset();
  }

  public void onResult(ActionId command, Object ignored) {
    // Both the configured and the default command are accepted, so events still work after
    // replacing either one.
    if (command == menuCommand || command == MENU_COMMAND) {
      checkNotDirty();
      if (closeListener != null) {
        closeListener.onWindowChanged(this);
      }

      // Opens the current menu on the window stack.
      //
      openSubMenu(currentSubMenu());
    } else if (command == selectCommand || command == SELECT_COMMAND) {
      checkNotDirty();
      // Assumes a submenu is open; peek on an empty stack throws EmptyStackException.
      MenuItemRenderer item = topSubMenu().getSelectedItem();
      if (item != null) {
        if (item.hasSubmenu()) {
          openSubMenu(item.getSubmenu());
        } else {
          // All submenus are closed before the listener is told, so it sees the base menu.
          closeSubMenus();
          notifyListener(item.getAction());
        }
      }
    } else if (command == cancelCommand || command == CANCEL_COMMAND) {
      checkNotDirty();
      // We have clicked on some submenu's
      // semi-cancel. Close that menu and relayout our main menu.
      //
      // This will 'pop' our submenu off of the (window) view stack.
      //
      popSubMenu();
      // Only closing the last submenu restores the base command bar.
      if (subMenuStack.isEmpty()) {
        // We've finished with this one.
        //
        rebuildMenu();
      }
    } else {
      // Not for us.
      //
      notifyListener(command);
    }
  }

  // Calls onResult() with the given command and this controller as source.
  //
  private void notifyListener(ActionId command) {
    if (listener != null) {
      listener.onResult(command, this);
    }
  }

  // Closes the top menu of the menu stack.
  // 
  public void endSubmenu() {
    // The root must stay on the stack.
    if (menuStack.size() == 1) {
      throw new RuntimeException("The root menu cannot be popped");
    }
    menuStack.pop();
  }

  /**
   * Unwinds the submenus, showing just the base menu. Called when a load is
   * finished or when an item without a submenu is selected.
   */
  private void closeSubMenus() {
    // The bar is rebuilt only if something was actually open.
    if (!subMenuStack.isEmpty()) {
      while (!subMenuStack.isEmpty()) {
        popSubMenu();
      }
      rebuildMenu();
    }
  }

  public void showBaseMenu() {
    closeSubMenus();
  }

  // Returns the sub-menu on the top of the window stack.
  //
  private MenuWidget topSubMenu() {
    return (MenuWidget) subMenuStack.peek();
  }

  private void popSubMenu() {
    subMenuStack.pop();
    windowManager.removeTop();
  }

  // Opens the given menu on top of the window stack.
  //
  private void openSubMenu(MenuWidget menu) {
    boolean wasEmpty = subMenuStack.isEmpty();
    windowManager.addWindow(menu);
    subMenuStack.push(menu);
    // Only the first open switches the bar to Select and Cancel; deeper levels keep it.
    if (wasEmpty) {
      rebuildMenu();
    }
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  public void beginSubmenu(String message) {
    dirty = true;
    MenuWidget menu = new MenuWidget(selectCommand,
        cancelCommand,
        menuStyle);
    menu.setListener(this);

    // The root has no parent. Each later menu is attached to the one below it under the given
    // label.
    if (!menuStack.isEmpty()) {
      MenuWidget currentMenu = (MenuWidget) menuStack.peek();
      currentMenu.addSubmenu(message,
          menu);
    }
    menuStack.push(menu);
  }

  // Returns true if in multi-item mode. This will occur if:
  // * there is a back command.
  // * there is more than 2 non-back commands.
  //
  private boolean isMultiItem() {
    // For example, two non-back commands and no back command are both shown directly. A third adds
    // the first plus the Menu command.
    return hasBackCommand || (pendingCommands.size() > 2);
  }

  private void appendCommand(ActionId cmd) {
    menuBuilder.addCommand(cmd);
    // A command shown on the bar is removed from the top build menu, which is the root once commit
    // has run, so it isn't listed twice.
    removeFromCurrentMenu(cmd);
  }

  // Helper function to "display" all commands.
  //
  private void appendAllCommands() {
    int numCommands = pendingCommands.size();
    for (int i = 0; i < numCommands; i++) {
      ActionId command = (ActionId) pendingCommands.elementAt(i);
      appendCommand(command);
    }
  }

  // Helper function to "display" the first command.
  //
  private void appendFirstCommand() {
    ActionId command = (ActionId) pendingCommands.firstElement();
    appendCommand(command);
  }

  private void rebuildMenu() {
    menuBuilder.clearCommands();
    if (subMenuStack.isEmpty()) {
      if (isMultiItem()) {
        if (!pendingCommands.isEmpty()) {
          appendFirstCommand();
        }
        menuBuilder.addCommand(menuCommand);
      } else {
        appendAllCommands();
      }
    } else {
      // We are in a submenu.
      //
      menuBuilder.addCommand(selectCommand);
      menuBuilder.addCommand(cancelCommand);
    }
    menuBuilder.commit();
  }

  // Maps the menu style bits to the widget style bits.
  //
  private static int mapFlags(int flags) {
    // Bits 0 and 3 keep their place, bits 1 and 2 swap, and bits 4 and 5 swap; higher bits are
    // dropped. For example, 0x13 maps to 0x25.
    int result = 0;
    if (0 != (flags & (1 << 0))) result |= 1;
    if (0 != (flags & (1 << 1))) result |= 4;
    if (0 != (flags & (1 << 2))) result |= 2;
    if (0 != (flags & (1 << 3))) result |= 8;
    if (0 != (flags & (1 << 4))) result |= 0x20;
    if (0 != (flags & (1 << 5))) result |= 0x10;
    return result;
  }

  // Applies the style of the menu command to the current menu.
  //
  private void commitWidget() {
    MenuWidget current = currentSubMenu();
    if (!current.isEmpty()) {
      // Runs after rebuildMenu, so the flags are read from the bar just built.
      int mainCommandStyle = menuBuilder.getCommandFlags(menuCommand);
      int finalStyle = mapFlags(mainCommandStyle);

      current.setPlacement(finalStyle, 0);
    }
  }

  public void setMenuCommand(ActionId command) {
    dirty = true;
    menuCommand = command;
  }

  /**
   * Menus already created keep the select and cancel commands they were built with. Only later
   * beginSubmenu calls use the new ones.
   */
  public void setSelectCommand(ActionId command) {
    dirty = true;
    selectCommand = command;
  }

  public void setCancelCommand(ActionId command) {
    dirty = true;
    cancelCommand = command;
  }

  public void commit() {
    // Every beginSubmenu must be matched by endSubmenu before commit.
    if (menuStack.size() > 1) {
      throw new RuntimeException("Cannot commit because " + (menuStack.size() - 1)
          + " sub-menus are still open");
    }

    // A commit with no changes since the last one does nothing.
    if (dirty) {
      dirty = false;
      rebuildMenu();
      commitWidget();
    }
  }

  private void checkNotDirty() {
    if (dirty) {
      throw new RuntimeException("Changes were not committed.");
    }
  }

  public void setCloseListener(WindowChangeListener closeListener) {
    this.closeListener = closeListener;
  }
}
