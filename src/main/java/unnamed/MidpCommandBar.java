/*
 * Maps abstract ActionIds onto MIDP Commands for one Displayable and keeps a stack of command
 * levels. Only the top level is ever attached to the screen. addCommand and clearCommands only
 * stage edits in pendingCommands and set the uncommitted flag. commit then swaps the top level's
 * commands for the staged ones. Until then, pushLevel, popLevel, getCommandFlags and incoming
 * command events throw. Softkey placement settings are read lazily from host properties on the
 * first getCommandFlags call.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class MidpCommandBar implements CommandBar, CommandListener {

  
  /**
   * Both maps are caches, so one ActionId always yields the same Command instance. removeCommand
   * on the Displayable needs the very instance that was added.
   */
  private final Hashtable actionToCommand = new Hashtable();  // ActionId -> Command

  
  private final Hashtable commandToAction = new Hashtable();  // Command -> ActionId

  
  /**
   * The top entry is the command list currently attached to the displayable. The constructor
   * pushes the first one.
   */
  private final Stack levelStack = new Stack();  // Stack<Vector<Command>>

  
  private final Vector pendingCommands = new Vector();  // Command

  
  private final Displayable displayable;

  
  private ActionListener commandListener;

  
  private final PlatformHost host;

  
  /**
   * A null value means no usable ReverseSoftkeys property, and getCommandFlags then always falls
   * back to 18.
   */
  private Boolean reverseSoftkeys;
  
  
  private boolean softkeysOnSide;
  
  
  private boolean settingsLoaded = false;

  
  private boolean uncommitted = false;



  
  public MidpCommandBar(PlatformHost host, Displayable displayable) {
    this.host = host;
    this.displayable = displayable;
    // pushLevel here passes its commit check because uncommitted starts false.
    displayable.setCommandListener(this);
    pushLevel();
  }


  private static Command toCommand(ActionId action) {
    String label = action.getLabel();
    int type = action.getType();
    int priority = action.getPriority();
    return new Command(label, type, priority);
  }


  private static ActionId fromCommand(Command command) {
    return ActionId.create(command.getLabel(), command.getCommandType(),
        command.getPriority());
  }


  
  public Command getCommand(ActionId action) {
    Command command = (Command) actionToCommand.get(action);
    if (command == null) {
      command = toCommand(action);
      // Stores both directions so a later event for this Command maps back to the same ActionId.
      actionToCommand.put(action, command);
      commandToAction.put(command, action);
    }
    return command;
  }


  
  public ActionId getActionId(Command command) {
    ActionId action = (ActionId) commandToAction.get(command);
    if (action == null) {
      action = fromCommand(command);
      actionToCommand.put(action, command);
      commandToAction.put(command, action);
    }
    return action;
  }


  private Vector currentCommands() {
    return (Vector) levelStack.peek();
  }


  
  public void addCommand(ActionId action) {
    if (action == null) {
      throw new NullPointerException();
    }
    // Nothing reaches the screen until commit. The flag makes the other operations refuse to run
    // meanwhile.
    uncommitted = true;
    pendingCommands.ensureCapacity(pendingCommands.size() + 1);
    Command command = getCommand(action);
    pendingCommands.addElement(command);
  }


  private boolean isLandscape() {
    return displayable.getWidth() > displayable.getHeight();
  }


  // Returns the softkey anchor for the command's type and the softkey settings.
  public int getCommandFlags(ActionId action) {
    // Example: for an OK command in portrait, 36 without reversal and 33 with it. In landscape the
    // values swap to 12 and 36, but only when softkeysOnSide is set. Other command types, or no
    // ReverseSoftkeys setting, give 18.
    if (action == null) {
      throw new NullPointerException("command parameter may not be null");
    }
    checkNotUncommitted();
    ensureSettings();
    if (reverseSoftkeys != null) {
      boolean reverse = reverseSoftkeys.booleanValue();
      boolean landscape = softkeysOnSide && isLandscape();
      int type = action.getType();
      if (type == Command.OK) {
        return landscape
            ? (reverse ? 36 : 12)
            : (reverse ? 33 : 36);
      }
      if ((type == Command.BACK) || (type == Command.EXIT) 
          || (type == Command.CANCEL)) {
        return landscape 
            ? (reverse ? 12 : 36)
            : (reverse ? 36 : 33);
      }
    }
    return 18;
  }


  
  public void clearCommands() {
    uncommitted = true;
    // Only the staged list is emptied. The visible commands stay until commit.
    pendingCommands.removeAllElements();
  }


  
  private static void addAllCommands(Vector commands, Displayable target) {
    for (int i = 0, size = commands.size(); i < size; i++) {
      target.addCommand((Command) commands.elementAt(i));
    }
  }


  
  private static void removeAllCommands(Vector commands, Displayable target) {
    for (int i = 0, size = commands.size(); i < size; i++) {
      target.removeCommand((Command) commands.elementAt(i));
    }
  }


  
  public void setListener(ActionListener listener) {
    this.commandListener = listener;
  }


  
  public void commandAction(Command command, Displayable displayable) {
    // Dispatches under the host lock. A pending uncommitted edit makes this throw instead of
    // reporting the command.
    synchronized (host.getLock()) {
      checkNotUncommitted();
      ActionId action = getActionId(command);
      if (action != null && commandListener != null) {
        commandListener.onResult(action, displayable);
      }
    }
  }


  
  public void pushLevel() {
    checkNotUncommitted();
    Vector vector = new Vector();
    if (!levelStack.isEmpty()) {
      // Hides the outgoing level's commands; its list stays on the stack so popLevel can restore
      // it.
      removeAllCommands(currentCommands(), displayable);
    }
    levelStack.push(vector);  // Empty command list.
    pendingCommands.removeAllElements();
  }


  
  private static void copyCommands(Vector source, Vector target) {
    for (int i = 0, size = source.size(); i < size; i++) {
      target.addElement(source.elementAt(i));
    }
  }


  
  public void popLevel() {
    checkNotUncommitted();
    // Needs at least two levels, because popping the last one leaves the stack empty and the
    // following peek throws EmptyStackException.
    removeAllCommands(currentCommands(), displayable);
    levelStack.pop();
    Vector vector = currentCommands();  // The commands of the next level.
    addAllCommands(vector, displayable);
    pendingCommands.removeAllElements();
    // The staged list restarts as a copy of the restored level, so the next addCommand appends to
    // what is shown.
    copyCommands(vector, pendingCommands);
  }


  
  public void commit() {
    if (uncommitted) {
      Vector vector = currentCommands();
      removeAllCommands(vector, displayable);
      vector.removeAllElements();
      // The top level receives a copy, so later staging edits change nothing on screen until the
      // next commit.
      copyCommands(pendingCommands, vector);
      addAllCommands(vector, displayable);
      uncommitted = false;
    }
  }

  
  private void loadReverseSoftkeys() {
    reverseSoftkeys = InputUtil.parseBoolean(
        host.getProperty("ReverseSoftkeys")); 
  }
  
  
  private void loadSoftkeysOnSide() {
    // A missing or unparsable property counts as false.
    softkeysOnSide = InputUtil.parseBoolean(
        host.getProperty("SoftkeysOnSideInLandscape"), false);
  }
  
  
  private void loadSettings() {
    loadReverseSoftkeys();
    loadSoftkeysOnSide();
    settingsLoaded = true;
  }
  
  
  private void ensureSettings() {
    if (!settingsLoaded) {
      loadSettings();
    }
  }


  private void checkNotUncommitted() {
    if (uncommitted) {
      throw new RuntimeException("Changes to MidpCommandBar were not committed.");
    }
  }
}
