package com.google.orkut.ui;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.containers.ButtonWidget;

import unnamed.AppConfig;
import unnamed.ContactDialer;
import unnamed.InputEvent;
import unnamed.UiStrings;

public class Buttons$CallButton extends ButtonWidget {

  private Contact contact;

  public Buttons$CallButton(Contact contact) {
    super(UiStrings.callLabel);
    this.contact = contact;
  }

  public int handleKey(InputEvent ie) {
    if (7 == ie.getKeyCode()) {
      AppConfig.mainController.closeMenu();
      ContactDialer.call(contact);
      return -2;
    } else {
      return -1;
    }
  }
}
