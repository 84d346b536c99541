package com.google.orkut.ui;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.containers.ButtonWidget;

import unnamed.AppConfig;
import unnamed.ContactDialer;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.UiStrings;

public class Buttons$SmsButton extends ButtonWidget {

  private Contact contact;

  private ErrorHandler listener;

  public Buttons$SmsButton(Contact contact, ErrorHandler listener) {
    super(UiStrings.smsLabel);
    this.contact = contact;
    this.listener = listener;
  }

  public int handleKey(InputEvent ie) {
    if (7 == ie.getKeyCode()) {
      AppConfig.mainController.closeMenu();
      ContactDialer.sendSms(contact, listener);
      return -2;
    } else {
      return -1;
    }
  }
}
