/*
 * Sets the user's status text from the composition view. The send callback trims the message and
 * passes it to sendStatus, which asks the current profile to update its "status" field; only on
 * success is the local profile status set, the home header redrawn and an alert shown, while the
 * progress task is ended on every result.
 */
package com.google.orkut.ui.views;

import com.google.orkut.logic.InternalException;
import com.google.orkut.logic.OrkutProfile;

import java.util.Vector;

import unnamed.AlertManager;
import unnamed.ErrorHandler;
import unnamed.ResultCallback;
import unnamed.UiStrings;

public class StatusCompositionView extends MessageCompositionView {
  private static MessageSendCallback createListener(final ErrorHandler reporter) {
    return new MessageSendCallback() {
      public void onSend(String message) {
        // A null message does nothing; an empty or blank one is still sent, trimmed to the empty
        // string.
        if (message != null) {
          setStatus(message.trim(), reporter);
        }
      }
    };
  }

  public StatusCompositionView(final ErrorHandler reporter) {
    super(UiStrings.statusTitle, createListener(reporter));
  }

  private static void sendStatus(final String message, final ErrorHandler reporter) {
    reporter.showMessage(UiStrings.sending);

    // Parallel lists: the name at each position pairs with the value at the same position.
    Vector names = new Vector();
    Vector values = new Vector();
    names.addElement("status");
    values.addElement(message); // status as a string

    if (OrkutProfile.getCurrent() == null) {
      // Thrown after the sending message is shown, so no update call is made without a loaded
      // profile.
      throw new InternalException("Status cannot be set. Profile not loaded.");
    }
    OrkutProfile.getCurrent().updateFields(names, values, new ResultCallback() {
      public void onResult(Object result, Exception error) {
        if (error == null) {
          // Local state changes only after the server side accepted the field, keeping the header
          // in step with it.
          OrkutProfile.getCurrent().setStatus(message);
          HomeView.getInstance().getHomeWidget().updateProfileHeader();
          AlertManager.showAlert(UiStrings.statusUpdated);
        }

        reporter.endTask(error);
      }
    });
  }

  public static void setStatus(final String message, final ErrorHandler reporter) {
      sendStatus(message, reporter);
  }
}
