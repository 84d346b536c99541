/*
 * The contact list tab on the home view: each contact becomes a ContactWidget, and the menu shows
 * the current command plus refresh. Selecting the tab loads contacts when the list is empty,
 * resets the filter or command, and runs the refresher.
 */
package com.google.orkut.ui;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.views.HomeView;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.LogService;
import unnamed.MyContactList;
import unnamed.Refresher;
import unnamed.TabSelectionListener;
import unnamed.UiThread;
import unnamed.WidgetFactory;

/**
 * A widget that lays out all contacts in a single list.
 */
public class ContactListWidget extends AbstractContactListWidget
    implements TabSelectionListener {

  /**
   * Field initializers, including refresher, run before this body, so the error handler receives a
   * built refresher.
   */
  public ContactListWidget() {
    // Contacts are not loaded here; onTabSelected() starts a load when the list
    // is empty.
    setListener(new ErrorHandler(refresher), false);
  }

  public LayoutElement createContactWidget(Contact contact) {
    return new ContactWidget(contact, listener);
  }

  public void onTabSelected(LayoutElement element) {
    MyContactList.getInstance().markLoaded();
    // hasContacts also counts the placeholder label, so this reload happens only while the scroll
    // is still empty.
    if (!hasContacts()) {
      // Defer the load to the UI thread.
      UiThread.enqueue(new Runnable() {
        public void run() {
          ContactListWidget.this.reload(false);
        }
      });
    }

    // clearFilter already refreshes the command when it cleared some text; otherwise the command
    // is refreshed here.
    if (!clearFilter()) {
      refreshCommand();
    }
    refresher.refresh();
  }

  public void setCommand(ActionId command) {
    CommandRouter.showMenu(HomeView.getInstance().getMenu(),
        command, new ActionId[] { Actions.REFRESH },
        commandListener, true, false, listener);
  }

  private final Refresher refresher = new Refresher(this);

  private final BaseCommandListener commandListener = new BaseCommandListener() {
    public void handleCommand(ActionId action, Object target) {
      LogService.log("ContactListWidget's listener invoked with command "
          + action.getLabel() + " on target " + getSelectedContact());

      // Every command clears the filter first, and BACK navigates back only when there was no
      // filter text, so the first BACK just clears it.
      String searchText = filterWidget.getFilterText();
      filterWidget.setText("");
      applyFilter();
      refreshCommand();

      if (action == Actions.BACK) {
        if (searchText.length() == 0) {
          WidgetFactory.goBack();
        }
      } else if (action == Actions.REFRESH) {
        reload(true);
        LogService.log("Successfully returning from CLWidget's listener");
      } else if (action == Actions.DEFAULT_COMMAND) {
        handleKey(InputEvent.fromKeyCode(7)); // as the fire key: the friend's popup
      }
    }
  };

}
