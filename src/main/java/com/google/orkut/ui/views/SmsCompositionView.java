/*
 * Sends a composed text as an SMS to a contact's preferred phone. createSender builds the callback
 * the composition view calls on send: it opens a message connection straight away, maps any
 * failure to an alert, and on success queues the actual send on the UI thread. The queued task
 * reports progress through the given handler and closes the connection whatever the send's result.
 */
package com.google.orkut.ui.views;

import com.google.orkut.logic.Contact;
import com.google.orkut.logic.InternalException;
import com.google.orkut.logic.OrkutSecurityException;
import com.google.orkut.logic.SmsException;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.AlertManager;
import unnamed.ErrorHandler;
import unnamed.LogService;
import unnamed.UiStrings;
import unnamed.UiThread;

public class SmsCompositionView extends MessageCompositionView {
  /**
   * Creates the listener that sends the composed messages as SMS to the
   * contact.
   */
  public static MessageSendCallback createSender(
      final Contact contact, final ErrorHandler reporter) {
    final String sendSmsUrl = "sms://" + contact.getPreferredPhone().getName();
    return new MessageSendCallback() {
      public void onSend(final String msg) {
        // Null or whitespace-only messages are ignored, so nothing is opened or sent.
        if (msg != null && !msg.trim().equals("")) {
          MessageConnection openConnection = null;
          LogService.log("Creating sms connection for phoneNumber " +
              sendSmsUrl + " for contact " + contact);
          try {
            // Opened on the caller's thread, so opening errors are shown as alerts before any send
            // is queued.
            openConnection = (MessageConnection) Connector.open(sendSmsUrl);
          } catch (SecurityException e) {
            AlertManager.showException(
                OrkutSecurityException.SESSION_EXPIRED);
          } catch (ConnectionNotFoundException e) {
            LogService.logExceptionWithMessage("Error opening sms connection", e);
            AlertManager.showException(
                new SmsException(UiStrings.smsUnavailable));
          } catch (IOException e) {
            LogService.logExceptionWithMessage("Error opening sms connection", e);
            AlertManager.showException(
                new SmsException(UiStrings.smsFailed));
          } catch (Exception e) {
            LogService.logExceptionWithMessage("Error opening sms connection", e);
            AlertManager.showException(e);
          }
          // Every catch above leaves the connection null, so any opening failure ends here without
          // sending.
          if (openConnection == null) {
            return;
          }
          // A final copy is needed for the anonymous Runnable to use it.
          final MessageConnection connection = openConnection;
          UiThread.enqueue(new Runnable() {
            public void run() {
              reporter.showMessage(UiStrings.sending);
              TextMessage smsMessage = (TextMessage)
                  connection.newMessage(MessageConnection.TEXT_MESSAGE);
              smsMessage.setPayloadText(msg);
              try {
                LogService.log("Attempting to send sms connection for messagetext " +
                    smsMessage + " for contact " + contact);
                connection.send(smsMessage);
                // Ends the busy state with no error before the sent alert is shown.
                reporter.endTask(null);
                AlertManager.showAlert(UiStrings.smsSent);

              } catch (SecurityException e) {
                reporter.endTask(OrkutSecurityException.SESSION_EXPIRED, true);
              } catch (IOException e) {
                LogService.logExceptionWithMessage("Error sending sms", e);
                reporter.endTask(new SmsException(UiStrings.smsFailed));
              } catch (IllegalArgumentException e) {
                LogService.logExceptionWithMessage("Error sending sms", e);
                reporter.endTask(new SmsException(UiStrings.smsFailed));
              } catch (Exception e) {
                LogService.logExceptionWithMessage("Error sending sms", e);
                reporter.endTask(new InternalException("Error sending sms ", e));
              } finally {
                // Runs after every send outcome, so the connection opened above is always released
                // once the task runs.
                try {
                  connection.close();
                } catch (IOException e) {
                  LogService.logExceptionWithMessage(
                      "SmsCompositionView error closing messageConnection ", e);
                }
              }
            }
          });
        }
      }
    };
  }

  public SmsCompositionView(Contact contact, ErrorHandler reporter) {
    super(UiStrings.smsTitle(contact.getDisplayName()),
          createSender(contact, reporter), 160);
  }
}
