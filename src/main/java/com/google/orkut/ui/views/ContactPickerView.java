/*
 * Shows the user's contacts as a checkbox list and keeps the checked ones in one vector that every
 * row's key handler updates. A row toggles its contact on key code 7. It refuses a new eligible
 * contact once ten eligible ones are already selected. The list's menu offers OK, which hands a
 * copy of the selection to the ContactSelectionListener. Cancel or back first clears any filter
 * text and pops the screen only when the filter is already empty.
 */
package com.google.orkut.ui.views;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.AbstractContactListWidget;
import com.google.orkut.ui.ContactWidget;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.CheckboxDecoratedContainer;

import java.util.Vector;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

/**
 * A view allowing a user to select contacts from a list.
 */
public class ContactPickerView extends BaseOrkutView {
    /** The list of currently selected contacts. */
    private final Vector /* <Contact> */ contacts = new Vector();
    /**
     * Contact list whose rows are built below; the command listener also reads its filter field.
     */
    private final AbstractContactListWidget widget;
    private final ContactSelectionListener callback;

    /**
     * When skipOrkutUsers is true, contacts that have a user id get no row.
     */
    public ContactPickerView(final ContactSelectionListener callback,
                final boolean skipOrkutUsers) {
        this.callback = callback;
        widget = new AbstractContactListWidget() {
            {
                // Runs while the list widget is being constructed, so the listener is set and the
                // first load is requested before the view is hosted.
                setListener(new ErrorHandler(ContactPickerView.this), true);
                reload(false);
            }

            public LayoutElement createContactWidget(Contact contact) {
                // Returns null instead of a row for a contact with a user id when skipOrkutUsers
                // is set.
                if (contact.hasUserId() && skipOrkutUsers) return null;

                final ContactWidget contactWidget = new ContactWidget(contact,
                        listener);
                return new CheckboxDecoratedContainer(contactWidget) {
                    public void paintContent(RenderTarget graphics, int x, int y) {
                        // The contact's highlighting follows the checkbox state.
                        WidgetFactory.drawSeparator(graphics, x, y, getWidth());
                        WidgetFactory.paintBackground(this, graphics, x, y);
                        super.paintContent(graphics, x, y);
                        ((ContactWidget)content).setHighlighted(checkbox.isChecked());
                    }

                    // Does nothing when the width is unchanged, so a call that differs only in
                    // height keeps the old layout. Example: w 176 leaves 171 after the 5-pixel
                    // margin. With a checkbox max width of 16, the contact widget gets 171 - 19 =
                    // 152 pixels and starts at x = checkbox width + 3.
                    public void layout(int w, int h) {
                        if (w == getWidth()) return;
                        setWidth(w);

                        w -= 5;
                        content.layout(w - (checkbox.getMaxWidth() + 3), h);
                        // We ignore the height constraint.
                        int ph = getPreferredHeight();
                        setHeight(ph);
                        checkbox.layout(checkbox.getMaxWidth(),
                                        checkbox.getPreferredHeight());
                        checkbox.setLayoutFlags(32);
                        checkbox.align(3, 0, w, ph);
                        content.setX(checkbox.getWidth() + 3);
                    }

                    public int getPreferredHeight() {
                        return content.getPreferredHeight();
                    }

                    // Eligible means linked or phone-only with no user id; only these contacts
                    // count toward the limit of ten.
                    private boolean isEligible(Contact contact) {
                        return contact.isLinkedOrPhoneOnly() && !contact.hasUserId();
                    }

                    // Scans the whole shared selection on every call, so the cost grows with the
                    // number of selected contacts.
                    private int countEligible() {
                        int count = 0;
                        for (int i = 0; i < contacts.size(); i++) {
                            if (isEligible((Contact)contacts.elementAt(i))) {
                                count++;
                            }
                        }
                        return count;
                    }

                    // The limit check runs before the checkbox sees the key, so a refused key
                    // leaves both the checkbox and the selection unchanged. A contact that is
                    // already selected never matches, so it can still be deselected at the limit.
                    public int handleKey(InputEvent event) {
                        Contact contact = ((ContactWidget)content).getContact();
                        // At most 10 eligible contacts may be selected.
                        if (event.getKeyCode() == 7 &&
                                isEligible(contact) &&
                                countEligible() == 10 &&
                                contacts.indexOf(contact) == -1) {
                            AlertManager.showWarning(
                                            UiStrings.maxPhoneOnlyContactsLabel(10));
                            return -2;
                        }
                        // If the checkbox handler returns -2, the selection vector is not toggled
                        // for this key.
                        if (super.handleKey(event) == -2) {
                            return -2;
                        }
                        if (event.getKeyCode() == 7) {
                            // indexOf relies on Contact equality, so an equal contact already in
                            // the vector is removed instead of being added a second time.
                            if (contacts.indexOf(contact) == -1) {
                                contacts.addElement(contact);
                            } else {
                                contacts.removeElement(contact);
                            }
                            return -2;
                        }
                        return -1;
                    }
                };
            }

            // The menu shows the given command plus OK, and all of its commands go to
            // commandListener.
            public void setCommand(ActionId command) {
                CommandRouter.showMenu(ContactPickerView.this.getMenu(), command,
                        new ActionId[] { Actions.OK }, commandListener, false, false,
                        listener);
            }
        };
        BaseTitledWidget host = new BaseTitledWidget(
                UiStrings.PICK_CONTACTS_TITLE, false, false, widget);
        setHost(host);
    }

    /**
     * Refreshes the list's command menu each time the view loads its data.
     */
    public void loadData() {
        widget.refreshCommand();
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * list widget is built in the constructor.
     */
    private final BaseCommandListener commandListener =
            new BaseCommandListener() {
        public void handleCommand(ActionId command, Object info) {
            if (command == Actions.OK) {
                if (contacts.size() == 0) {
                    AlertManager.showWarning(UiStrings.NO_CONTACTS_SELECTED);
                } else {
                    // The array keeps the order in which contacts were selected; this path does
                    // not pop the screen after the callback.
                    Contact[] array =
                            new Contact[contacts.size()];
                    contacts.copyInto(array);
                    callback.onContactsSelected(array);
                }
            } else if (command == Actions.CANCEL || command == Actions.BACK) {
                // A back press with filter text only clears the filter; a second back press then
                // leaves the screen.
                boolean filtered = widget.filterWidget.getText().length() > 0;
                if (filtered) {
                    widget.clearFilter();
                } else {
                    AppConfig.mainController.popScreen();
                }
            }
        }
    };
}
