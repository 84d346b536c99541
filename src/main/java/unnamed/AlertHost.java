package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class AlertHost implements CommandBar, CommandListener {

  
  private final Hashtable cjToCommand = new Hashtable();  // ActionId -> Command

  
  private final Hashtable commandToCj = new Hashtable();  // Command -> ActionId

  
  private final Stack levelStack = new Stack();  // Stack<Vector<Command>>

  
  private final Vector pendingCommands = new Vector();  // Command

  
  private final Displayable displayable;

  
  private ActionListener commandListener;

  
  private final PlatformHost host;

  
  private Boolean reverseSoftkeys;
  
  
  private boolean softkeysOnSide;
  
  
  private boolean settingsLoaded = false;

  
  private boolean uncommitted = false;



  
  public AlertHost(PlatformHost host, Displayable displayable) {
    this.host = host;
    this.displayable = displayable;
    displayable.setCommandListener(this);
    pushLevel();
  }


  private static Command toCommand(ActionId cj1) {
    String label = cj1.getLabel();
    int type = cj1.getType();
    int priority = cj1.getPriority();
    return new Command(label, type, priority);
  }


  private static ActionId fromCommand(Command command) {
    return ActionId.create(command.getLabel(), command.getCommandType(),
        command.getPriority());
  }


  
  public Command getCommand(ActionId cj1) {
    Command command = (Command) cjToCommand.get(cj1);
    if (command == null) {
      command = toCommand(cj1);
      cjToCommand.put(cj1, command);
      commandToCj.put(command, cj1);
    }
    return command;
  }


  
  public ActionId getCommandItem(Command command) {
    ActionId cj1 = (ActionId) commandToCj.get(command);
    if (cj1 == null) {
      cj1 = fromCommand(command);
      cjToCommand.put(cj1, command);
      commandToCj.put(command, cj1);
    }
    return cj1;
  }


  private Vector currentCommands() {
    return (Vector) levelStack.peek();
  }


  
  public void addCommand(ActionId cj1) {
    if (cj1 == null) {
      throw new NullPointerException();
    }
    uncommitted = true;
    pendingCommands.ensureCapacity(pendingCommands.size() + 1);
    Command command = getCommand(cj1);
    pendingCommands.addElement(command);
  }


  private boolean isLandscape() {
    return displayable.getWidth() > displayable.getHeight();
  }


  // Returns the softkey anchor for the command's type and the softkey settings.
  public int getCommandFlags(ActionId cj1) {
    if (cj1 == null) {
      throw new NullPointerException("command parameter may not be null");
    }
    checkNotUncommitted();
    ensureSettings();
    if (reverseSoftkeys != null) {
      boolean reverse = reverseSoftkeys.booleanValue();
      boolean landscape = softkeysOnSide && isLandscape();
      int type = cj1.getType();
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
    synchronized (host.getLock()) {
      checkNotUncommitted();
      ActionId cj1 = getCommandItem(command);
      if (cj1 != null && commandListener != null) {
        commandListener.onResult(cj1, displayable);
      }
    }
  }


  
  public void pushLevel() {
    checkNotUncommitted();
    Vector vector = new Vector();
    if (!levelStack.isEmpty()) {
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
    removeAllCommands(currentCommands(), displayable);
    levelStack.pop();
    Vector vector = currentCommands();  // The commands of the next level.
    addAllCommands(vector, displayable);
    pendingCommands.removeAllElements();
    copyCommands(vector, pendingCommands);
  }


  
  public void commit() {
    if (uncommitted) {
      Vector vector = currentCommands();
      removeAllCommands(vector, displayable);
      vector.removeAllElements();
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
