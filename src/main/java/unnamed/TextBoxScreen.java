package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class TextBoxScreen implements TextInputItem, CommandListener {
    
    private String label;
    private ActionListener listener;
    private TextBox textBox;
    private final ActionId okItem;
    private final ActionId cancelItem;
    private final Command okCommand;
    private final Command cancelCommand;
    private String text = "";
    private int flags;
    private int maxSize;
    private final Display display;
    private Displayable previousScreen;
    private long openedAt;
    private static TextInputItem pendingItem;
    private static boolean cancelFlag;
    
    public void show()
    {
        if (isCancelled())
        {
            pendingItem = this;
            return;
        }
        Displayable current = display.getCurrent();
        if (current != textBox)
        {
            previousScreen = current;
        }
        openedAt = System.currentTimeMillis();
        if (textBox == null)
        {
            textBox = new TextBox(label, text, getMaxSize(), toInputMode(flags));
            if (ServiceLocator.getInstance().isCenterTitle())
            {
                int offset = (current.getWidth() / 5 - label.length()) / 2;
                label = InputUtil.pad(label, label.length() + offset, ' ');
                textBox.setTitle(label);
            }
            textBox.addCommand(okCommand);
            textBox.addCommand(cancelCommand);
            textBox.setCommandListener(this);
        }
        display.setCurrent(textBox);
    }
    
    public TextBoxScreen(Display display, ActionListener listener, String label, ActionId okItem, ActionId cancelItem) {
        this.display = display;
        this.listener = listener;
        this.label = label;
        this.okItem = okItem;
        this.cancelItem = cancelItem;
        maxSize = 100;
        flags = 0;
        okCommand = new Command(okItem.getLabel(), Command.OK, okItem.getPriority());
        cancelCommand = new Command(cancelItem.getLabel(), Command.CANCEL, cancelItem.getPriority());
    }

    private int getMaxSize()
    {
        return maxSize == -1 ? 100 : maxSize;
    }

    private static int toInputMode(int textFlags)
    {
        int mode = 0;
        if ((textFlags & 1) != 0)
        {
            mode = 0;
        } else
        if ((textFlags & 2) != 0)
        {
            mode = 1;
        } else
        if ((textFlags & 4) != 0)
        {
            mode = 2;
        } else
        if ((textFlags & 8) != 0)
        {
            mode = 3;
        } else
        if ((textFlags & 0x10) != 0)
        {
            mode = 4;
        } else
        if ((textFlags & 0x20) != 0)
        {
            mode = 5;
        }
        if ((textFlags & 0x10000) != 0)
        {
            mode |= 0x10000;
        }
        if ((textFlags & 0x40000) != 0)
        {
            mode |= 0x40000;
        }
        if ((textFlags & 0x80000) != 0)
        {
            mode |= 0x80000;
        }
        if ((textFlags & 0x200000) != 0)
        {
            mode |= 0x200000;
        }
        return mode;
    }

    public void commandAction(Command command, Displayable carrier)
    {
        if (System.currentTimeMillis() > openedAt + 1000L)
        {
            if (command == okCommand)
            {
                text = InputUtil.normalize(textBox.getString());
                text = text.replace('\u2029', '\n');
            } else
            {
                textBox.setString(text);
            }
            display.setCurrent(previousScreen);
            listener.onResult(command == cancelCommand ? cancelItem : okItem, this);
        }
    }

    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text;
        if (textBox != null)
        {
            textBox.setString(this.text);
        }
    }
    
    public void setListener(ActionListener listener)
    {
        this.listener = listener;
    }
    
    public ActionListener getListener()
    {
        return listener;
    }
    
    public ActionId getOkItem()
    {
        return okItem;
    }
    
    public void setMaxSize(int maxChars)
    {
        if (textBox != null && maxChars != maxSize)
        {
            textBox.setMaxSize(maxChars != -1 ? maxChars : 100);
        }
        maxSize = maxChars;
    }
    
    public void setFlags(int textFlags)
    {
        if (textBox != null && toInputMode(textFlags) != textBox.getConstraints())
        {
            textBox = null;
        }
        flags = textFlags;
    }
    
    public int getFlags()
    {
        return flags;
    }
    
    private static boolean isCancelled()
    {
        return cancelFlag;
    }
    
    public static void setCancelled(boolean value)
    {
        cancelFlag = value;
    }
    
    public static TextInputItem takePending()
    {
        TextInputItem item = pendingItem;
        pendingItem = null;
        return item;
    }
}
