package com.google.orkut.ui;

import com.google.orkut.logic.Contact;
import com.google.orkut.ui.containers.ButtonWidget;
import com.google.orkut.ui.views.ProfileView;
import com.google.orkut.ui.views.ScrapCompositionView;

import unnamed.AppConfig;
import unnamed.ContactDialer;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

/**
 * The buttons of the contact popups: call, SMS, write a scrap, profile.
 */
public class Buttons {

  /**
   * Only key code 7 acts. The popup is closed before dialling. The method returns -2 after acting
   * and -1 for every other key.
   */
  public static class CallButton extends ButtonWidget {

    private Contact contact;

    public CallButton(Contact contact) {
      super(UiStrings.callLabel);
      this.contact = contact;
    }

    public int handleKey(InputEvent ie) {
      if (7 == ie.getKeyCode()) {
        AppConfig.mainController.popScreen();
        ContactDialer.call(contact);
        return -2;
      } else {
        return -1;
      }
    }
  }

  public static class ProfileButton extends ButtonWidget {

    private Contact contact;

    public ProfileButton(Contact contact) {
      super(UiStrings.profileLabel);
      this.contact = contact;
    }

    public int handleKey(InputEvent ie) {
      if (7 == ie.getKeyCode()) {
        // The popup is popped first, so the profile replaces it rather than stacking on it.
        AppConfig.mainController.popScreen();
        AppConfig.mainController.pushScreen(new ProfileView(contact));
        return -2;
      } else {
        return -1;
      }
    }
  }

  public static class SmsButton extends ButtonWidget {

    private Contact contact;

    private ErrorHandler listener;

    public SmsButton(Contact contact, ErrorHandler listener) {
      super(UiStrings.smsLabel);
      this.contact = contact;
      this.listener = listener;
    }

    public int handleKey(InputEvent ie) {
      if (7 == ie.getKeyCode()) {
        AppConfig.mainController.popScreen();
        // The listener is passed on to the SMS send.
        ContactDialer.sendSms(contact, listener);
        return -2;
      } else {
        return -1;
      }
    }
  }

  public static class WriteScrapButton extends ButtonWidget {

    private Contact contact;

    public WriteScrapButton(Contact contact, ErrorHandler listener) {
      super(UiStrings.writeScrapLabel);
      this.contact = contact;
      this.listener = listener;
    }

    private ErrorHandler listener;

    public int handleKey(InputEvent ie) {
      if (7 == ie.getKeyCode()) {
        AppConfig.mainController.popScreen();
        // When network use is denied, the popup still closes and -2 is still returned, but no
        // composition screen opens.
        if (!WidgetFactory.isNetworkDenied()) {
          AppConfig.mainController.pushScreen(new ScrapCompositionView(
              contact, null, listener));
        }
        return -2;
      } else {
        return -1;
      }
    }
  }
}
