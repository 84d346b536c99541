/*
 * Shows a full-screen LCDUI TextBox for text input and reports OK or cancel to an ActionListener.
 * show remembers the screen it replaces, builds the TextBox lazily from the label, text, size and
 * flags, and makes it current; commandAction restores the previous screen and calls the listener
 * with the chosen action. A static flag can defer show, in which case the item is parked for
 * takePending to return. Setting flags that give a different input mode drops the TextBox, so the
 * next show builds a new one.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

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
    /**
     * Only one parked item is held, so a later deferred show replaces an earlier one.
     */
    private static TextInputItem pendingItem;
    private static boolean showDeferred;
    
    public void show()
    {
        if (isShowDeferred())
        {
            pendingItem = this;
            return;
        }
        Displayable current = display.getCurrent();
        // When the TextBox is already current, the earlier previous screen is kept, so showing
        // twice does not make the box return to itself.
        if (current != textBox)
        {
            previousScreen = current;
        }
        // This timestamp feeds the 1000 ms guard in commandAction.
        openedAt = System.currentTimeMillis();
        if (textBox == null)
        {
            textBox = new TextBox(label, text, getMaxSize(), toInputMode(flags));
            if (ServiceLocator.getInstance().isCenterTitle())
            {
                // Pads the title, treating a fifth of the screen width as the number of characters
                // that fit. For example, a width of 240 and a 10-character label give an offset of
                // (48 - 10) / 2 = 19, so the label is padded to 29 characters.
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
        // A stored -1 means the default size of 100.
        return maxSize == -1 ? 100 : maxSize;
    }

    /**
     * Of the bits 0x01 to 0x20, only the first set one in this order picks the base mode, and no
     * set bit gives ANY; for example, 0x06 gives EMAILADDR. The modifier flags are checked against
     * the TextField constants themselves and ORed on, so 2 | TextField.PASSWORD gives EMAILADDR |
     * PASSWORD.
     */
    private static int toInputMode(int textFlags)
    {
        int mode = TextField.ANY;
        if ((textFlags & 1) != 0)
        {
            mode = TextField.ANY;
        } else
        if ((textFlags & 2) != 0)
        {
            mode = TextField.EMAILADDR;
        } else
        if ((textFlags & 4) != 0)
        {
            mode = TextField.NUMERIC;
        } else
        if ((textFlags & 8) != 0)
        {
            mode = TextField.PHONENUMBER;
        } else
        if ((textFlags & 0x10) != 0)
        {
            mode = TextField.URL;
        } else
        if ((textFlags & 0x20) != 0)
        {
            mode = TextField.DECIMAL;
        }
        if ((textFlags & TextField.PASSWORD) != 0)
        {
            mode |= TextField.PASSWORD;
        }
        if ((textFlags & TextField.SENSITIVE) != 0)
        {
            mode |= TextField.SENSITIVE;
        }
        if ((textFlags & TextField.NON_PREDICTIVE) != 0)
        {
            mode |= TextField.NON_PREDICTIVE;
        }
        if ((textFlags & TextField.INITIAL_CAPS_SENTENCE) != 0)
        {
            mode |= TextField.INITIAL_CAPS_SENTENCE;
        }
        return mode;
    }

    public void commandAction(Command command, Displayable carrier)
    {
        // A command that arrives within 1000 ms of show is ignored and leaves the box open.
        if (System.currentTimeMillis() > openedAt + 1000L)
        {
            if (command == okCommand)
            {
                // OK stores the normalized text with U+2029 paragraph separators turned into
                // newlines; cancel puts the last accepted text back into the box, so the next show
                // starts from it.
                text = InputUtil.normalize(textBox.getString());
                text = text.replace('\u2029', '\n');
            } else
            {
                textBox.setString(text);
            }
            display.setCurrent(previousScreen);
            // Any command other than cancelCommand is reported as the OK item.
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
    
    /**
     * The live box is resized only when the value changes, and -1 maps to 100 here as it does in
     * getMaxSize.
     */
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
        // When the new mode differs from the box's constraints, the box is discarded and the next
        // show builds a new one with the current text.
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
    
    private static boolean isShowDeferred()
    {
        return showDeferred;
    }
    
    public static void setShowDeferred(boolean deferred)
    {
        showDeferred = deferred;
    }
    
    /**
     * Returns the parked item and clears it, so each deferred item is returned at most once.
     */
    public static TextInputItem takePending()
    {
        TextInputItem item = pendingItem;
        pendingItem = null;
        return item;
    }
}
