package com.google.orkut.ui;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.containers.ButtonWidget;
import com.google.orkut.ui.views.ScrapCompositionView;

import unnamed.AppConfig;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

public class Buttons$WriteScrapButton extends ButtonWidget {

  private Contact contact;

  public Buttons$WriteScrapButton(Contact contact, ErrorHandler listener) {
    super(UiStrings.writeScrapLabel);
    this.contact = contact;
    this.listener = listener;
  }

  private ErrorHandler listener;

  public int handleKey(InputEvent ie) {
    if (7 == ie.getKeyCode()) {
      AppConfig.mainController.closeMenu();
      if (!WidgetFactory.isBusy()) {
        AppConfig.mainController.showView(new ScrapCompositionView(
            contact, null, listener));
      }
      return -2;
    } else {
      return -1;
    }
  }
}
