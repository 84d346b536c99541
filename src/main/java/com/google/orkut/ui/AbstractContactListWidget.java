/*
 * Shows the user's contacts as a scrolling list with a filter text field above it, and leaves the
 * per-contact widget and the menu command to subclasses. Loading runs on the UI thread through the
 * shared contact list. On a result it rebuilds the cached list of contact widgets, and applyFilter
 * then refills the scroll with those whose names match the upper-cased filter text. Editing the
 * filter reapplies it and switches the command between BACK and the default. Layout is redone only
 * when the size or the filter text changes.
 */
package com.google.orkut.ui;

import com.google.ewl.Container;
import com.google.ewl.ImageWidget;
import com.google.ewl.NativeTextFieldWidget;
import com.google.orkut.logic.Contact;
import com.google.orkut.ui.containers.CenteringContainer;
import com.google.orkut.ui.containers.CheckboxDecoratedContainer;
import com.google.orkut.ui.containers.PaddedWidget;
import com.google.orkut.ui.containers.TwoColumnContainer;
import com.google.orkut.ui.containers.WrapAroundVerticalScrollWidget;

import java.util.Vector;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.ErrorHandler;
import unnamed.FontStyles;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.InputUtil;
import unnamed.LayoutElement;
import unnamed.LogService;
import unnamed.MultiTapDecoder;
import unnamed.MyContactList;
import unnamed.ActionListener;
import unnamed.ResultCallback;
import unnamed.ServiceLocator;
import unnamed.TextInputItem;
import unnamed.UiStrings;
import unnamed.UiThread;
import unnamed.WidgetFactory;

/**
 * A widget that lays out all contacts in a single list.
 */
public abstract class AbstractContactListWidget extends Container {
  /**
   * Every contact widget built by the last UI load, in list order. It is null until the first such
   * load, and applyFilter draws from it rather than from the contact list.
   */
  private Vector contacts;

  // The following are used as a cache to optimize display updates.
  private String lastFilterText;
  /**
   * The command last seen by updateCommand, so that updateCommand(true) calls setCommand only when
   * the command differs.
   */
  private ActionId currentCommand;

  // Listener for loading contacts. Set by instantiating class.
  public ErrorHandler listener;

  /** The list of contacts, after filtering. */
  public final WrapAroundVerticalScrollWidget contactScroll
      = new WrapAroundVerticalScrollWidget();
  public final FilterWidget filterWidget;
  public final TwoColumnContainer columnContainer;

  public AbstractContactListWidget() {
    this.add(contactScroll);

    // Create the filter field and a layout to hold it.
    filterWidget = FilterWidget.create(new BaseCommandListener() {
      // Any filter edit rebuilds the visible list; updateCommand(true) calls setCommand only when
      // the command flips between BACK and the default.
      public void handleCommand(ActionId action, Object target) {
        applyFilter();
        updateCommand(true);
      }
    });
    CenteringContainer columnLayout = new CenteringContainer(
        new ImageWidget(Actions.FILTER_ICON));
    PaddedWidget filterLayout = new PaddedWidget(
        filterWidget, 2) {
      public boolean fillsWidth() {
        return true;
      }
    };
    columnContainer = new TwoColumnContainer(columnLayout,
        filterLayout) {
      public boolean fillsWidth() {
        return true;
      }
    };
    this.add(columnContainer);
  }

  /**
   * Sets the listener that should be notified once contacts have been loaded.
   */
  public void setListener(ErrorHandler listener, boolean initialLoadDeferred) {
    this.listener = listener;
    if (initialLoadDeferred) {
      MyContactList.getInstance().markLoaded();
    }
  }

  /** Reloads the contacts. */
  public void reload(boolean withUi) {
    loadContacts(withUi, this.listener);
  }

  /**
   * Fetches the contacts and rebuilds the list widgets.
   */
  public void loadContacts(boolean refresh, ErrorHandler failListener) {
    // The refresh value is passed as both the refresh and the login flag, and the widget list is
    // rebuilt.
    loadContactsAsync(refresh, refresh, true, failListener);
  }

  /**
   * Fetches the contacts without rebuilding the list widgets.
   */
  public void loadContactsWithoutUi(boolean refresh, ErrorHandler failListener) {
    loadContactsAsync(refresh, refresh, false, failListener);
  }

  private void loadContactsAsync(final boolean refresh, final boolean login,
      final boolean updateUi, final ErrorHandler failListener) {
    // Busy is shown before the work is enqueued; endTask on the same handler closes it once
    // getList reports back, with or without an error.
    failListener.showBusy();
    UiThread.enqueue(new Runnable() {
      public void run() {
        final MyContactList contactList = MyContactList.getInstance();
        contactList.getList(refresh, new ResultCallback() {
          public void onResult(Object result, Exception err) {
            Vector newContacts = contactList.getContacts();
            // With no new list, or with updateUi false, the cached widgets stay as they are, but
            // the filter is still reapplied below.
            if (newContacts != null && updateUi) {
              // Set up an empty list
              if (contacts == null) {
                contacts = new Vector();
              }
              // The same Vector is reused, so the old widgets are dropped before the new ones are
              // built; any contact whose createContactWidget returns null is left out.
              contacts.removeAllElements();

              for (int i = 0; i < newContacts.size(); i++) {
                // Keep the new set of contacts around.
                Contact contact = (Contact)newContacts.elementAt(i);
                LayoutElement contactWidget = createContactWidget(contact);
                if (contactWidget != null) {
                  contacts.addElement(contactWidget);
                }
              }
              // Resetting the cached filter text forces the next layout pass to run in full, even
              // when the size and filter are unchanged.
              lastFilterText = null;
            }
            applyFilter();
            LogService.log("ACLWidget.load(): updateUi() returned");
            // err is passed through as reported, and refresh doubles as the UI flag for endTask.
            failListener.endTask(err, refresh);
            LogService.log("ACLWidget.load(): dataLoaded() returned");
          }
        });
      }
    });
  }

  /**
   * Applies the currently set filter text, rebuilding the list widget.
   */
  public final void applyFilter() {
    // Returns before the scroll is cleared, so the list is left exactly as it was until the shared
    // contact list exists.
    if (MyContactList.getInstance() == null) {
      return;
    }

    boolean filterApplied = false;

    // Captured before the scroll is emptied, so the previously selected contact gets focus back if
    // it still matches.
    Contact currentContact = getSelectedContact();
    // The text is upper-cased once here and matchesName receives that form; typed "an", for
    // example, is tested as "AN".
    String filterText = filterWidget.getFilterText().toUpperCase();
    contactScroll.removeAll();

    // Before any load, the list is left empty with no placeholder label.
    if (contacts == null) {
      return;
    }

    // Apply contact name filter
    for (int i = 0; i < contacts.size(); i++) {
      LayoutElement contactWidget = (LayoutElement)contacts.elementAt(i);
      Contact contact = getContact(contactWidget);
      // filterApplied records that at least one contact was hidden, which chooses the placeholder
      // message below.
      if (!contact.matchesName(filterText)) {
        filterApplied = true;
      } else {
        contactScroll.add(contactWidget);
        if (contact.equals(currentContact)) {
          contactWidget.requestFocus();
        }
      }
    }

    // If there's nothing to show, add a label indicating such.
    if (contactScroll.getChildCount() == 0) {
      // When contacts exist but all are filtered out, the no-matches message is shown; when
      // nothing was hidden and the list is empty, the no-contacts message is shown.
      final String msg = (filterApplied)
          ? UiStrings.noFilterMatchesMessage
          : UiStrings.noContactsMessage;
      contactScroll.add(WidgetFactory.createLabel(msg));
    }
  }

  /**
   * Clears out the filter text and UI.
   *
   * @return true if anything was cleared, false otherwise.
   */
  public boolean clearFilter() {
    String searchText = filterWidget.getFilterText();
    if (searchText.length() == 0) {
      return false; // nothing to do
    } else {
      filterWidget.setText("");
      applyFilter();
      // refreshCommand calls setCommand even if the command did not change.
      refreshCommand();
      return true;
    }
  }

  /**
   * @return true if this widget has at least one contact displayed.
   */
  public boolean hasContacts() {
    // The placeholder label also counts as a child, so once applyFilter has run with contacts
    // loaded, this returns true even when no contact is shown.
    return contactScroll.getChildCount() != 0;
  }

  /**
   * Returns a new {@link LayoutElement} suitable for rendering a contact.
   */
  public abstract LayoutElement createContactWidget(Contact contact);

  public final void refreshCommand() {
    updateCommand(false);
  }

  public final void updateCommand(boolean onlyIfChanged) {
    // Non-empty filter text selects BACK; empty text selects the default command.
    ActionId command = (filterWidget.getFilterText().length() > 0)
        ? Actions.BACK
        : Actions.DEFAULT_COMMAND;
    if ((command != currentCommand) || !onlyIfChanged) {
      setCommand(command);
    }
    // Recorded even when setCommand was skipped.
    currentCommand = command;
  }

  public abstract void setCommand(ActionId command);

  /**
   * Accepts a ContactWidget directly, or a checkbox container whose content is a ContactWidget;
   * anything else, such as the placeholder label, yields null.
   */
  private static Contact getContact(LayoutElement element) {
    if (element instanceof ContactWidget) {
      return ((ContactWidget)element).contact;
    } else if (element instanceof CheckboxDecoratedContainer) {
      return ((ContactWidget)((CheckboxDecoratedContainer)element).content)
          .contact;
    } else {
      return null;
    }
  }

  public final Contact getSelectedContact() {
    return getContact(contactScroll.getActiveChild());
  }

  /**
   * Keys that the list does not use go to the filter, so that typing on the
   * keypad filters the list.
   */
  public int handleKey(InputEvent event) {
    int result = super.handleKey(event);
    return (result != -1) ? result : filterWidget.handleKey(event);
  }

  public void paintContent(RenderTarget g, int x, int y) {
    // The separator is drawn one pixel below the filter row, across the full width, before the
    // children paint over the rest.
    WidgetFactory.drawSeparator(g, x, y + columnContainer.getHeight() + 1,
        getWidth());
    super.paintContent(g, x, y);
  }

  public void layout(int width, int height) {
    String filterText = filterWidget.getText();
    // Relays out only when the size, or the filter text compared with the last pass, has changed.
    if ((width != getWidth()) || (height != getHeight())
        || !filterText.equals(lastFilterText)) {
      setSize(width, height);
      // The filter row gets two pixels less than the full width and at most its preferred height,
      // and the scroll takes the rest below it; with height 200 and a 30-pixel row, for example,
      // the scroll gets 170 at y 30.
      columnContainer.layout(width - 2, Math.min(columnContainer
          .getPreferredHeight(), height));
      columnContainer.setGap(2);
      contactScroll.layout(width, height
          - columnContainer.getHeight());
      contactScroll.setPosition(0, columnContainer.getHeight());
    }

    lastFilterText = filterText;
  }

  /**
   * A text field that remaps some typed characters through a configured table, feeds keys to a
   * multi-tap decoder, and notifies its listener after each key the decoder accepts.
   */
  public static final class FilterWidget extends NativeTextFieldWidget {
    private static final ActionId filterAction = Actions.FILTER;

    private final ActionListener changeListener;

    private final MultiTapDecoder keyMapper;

    private final String fromChars;

    private final String toChars;

    public static FilterWidget create(BaseCommandListener listener) {
      TextInputItem filterItem = AppConfig.getHost().getFormFactory()
          .createField(listener, UiStrings.filterHint, filterAction, Actions.HELP);
      // Filter text is capped at 40 characters.
      filterItem.setMaxSize(40);
      // TextField.NON_PREDICTIVE
      filterItem.setFlags(524288);
      return new FilterWidget(filterItem, listener);
    }

    private FilterWidget(TextInputItem filterItem, ActionListener changeListener) {
      super(filterItem, FontStyles.DEFAULT_STYLE);
      // fromChars and toChars pair up by index: a key found at position i in fromChars is replaced
      // by the character at i in toChars, so toChars must be at least as long.
      this.fromChars = InputUtil.decode(ServiceLocator
          .getInstance().getProperty("ContactFilterMapFrom"));
      this.toChars = InputUtil.decode(ServiceLocator
          .getInstance().getProperty("ContactFilterMapTo"));
      this.changeListener = changeListener;
      this.setLayoutFlags(256);

      // Multi-tap decoding is on unless the host's QwertyKeyboard property parses as true; a
      // missing value counts as false.
      boolean useMultiTap = !InputUtil.parseBoolean(AppConfig.getHost()
          .getProperty("QwertyKeyboard"), false);

      keyMapper = new MultiTapDecoder(this, useMultiTap, false);
    }

    /**
     * @return the text in this filter box.
     */
    public final String getFilterText() {
      return this.getText();
    }

    public boolean isLeaf() {
      return false;
    }

    public boolean fillsWidth() {
      return true;
    }

    // Returns -1 when the key is not handled, -2 when it is consumed.
    public int handleKey(InputEvent ie) {
      // The clear key is reported as not handled, so it is left to other handlers.
      if (ie.getKeyCode() == ServiceLocator.TYPE_CLEAR) {
        return -1;
      }
      // An empty from-table skips remapping entirely.
      if (fromChars.length() > 0) {
        int index = fromChars.indexOf(ie.getKeyChar());
        if (index >= 0) {
          char mapTo = toChars.charAt(index);
          // The new event puts the mapped character in both of its first two arguments and keeps
          // the key code, game action and repeat flag.
          ie = new InputEvent(mapTo, mapTo, ie.getKeyCode(), ie.getGameAction(), ie
              .isRepeated());
        }
      }

      if (keyMapper.handleKey(ie)) {
        // Each key the decoder accepts notifies the change listener with the filter action; in the
        // contact list, that reapplies the filter.
        changeListener.onResult(filterAction, this);
        return -2;
      } else {
        return -1;
      }
    }
  }
}
