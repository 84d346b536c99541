package com.google.orkut.ui.views;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.ProfileWidget;
import com.google.orkut.ui.containers.BaseTitledWidget;

import unnamed.Actions;
import unnamed.ErrorHandler;
import unnamed.UiStrings;

/**
 * The view to display a contact's profile.
 */
public class ProfileView extends BaseOrkutView {

  /**
   * Widget containing all of the functionality.
   */
  private final ProfileWidget profileWidget;

  /**
   * Creates a view for this user's profile.
   */
  public ProfileView(Contact contact) {
    profileWidget = new ProfileWidget(contact.getOwner(),
        new ErrorHandler(this));

    String title = UiStrings.profileTitle(contact.getShortName());
    // The user's own profile replaces the name-based title with SELF_TITLE.
    if (contact.getOwner().isMe()) {
      title = UiStrings.SELF_TITLE;
    }

    setHost(new BaseTitledWidget(title,
        false,
        false,
        profileWidget
         ));
  }

  public void loadData() {
    // The widget builds the menu itself, with BACK as the left action.
    profileWidget.attach(getMenu(), Actions.BACK);
  }
}
