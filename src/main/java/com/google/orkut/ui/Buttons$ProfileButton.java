package com.google.orkut.ui;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.containers.ButtonWidget;
import com.google.orkut.ui.views.ProfileView;

import unnamed.AppConfig;
import unnamed.InputEvent;
import unnamed.UiStrings;

public class Buttons$ProfileButton extends ButtonWidget {

  private Contact contact;

  public Buttons$ProfileButton(Contact contact) {
    super(UiStrings.profileLabel);
    this.contact = contact;
  }

  public int handleKey(InputEvent ie) {
    if (7 == ie.getKeyCode()) {
      AppConfig.mainController.closeMenu();
      AppConfig.mainController.showView(new ProfileView(contact));
      return -2;
    } else {
      return -1;
    }
  }
}
