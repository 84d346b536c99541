package com.google.orkut.ui.views;

import com.google.orkut.logic.Contact;
import com.google.orkut.logic.Scrap;
import com.google.orkut.ui.ScrapbookWidget;

import unnamed.AlertManager;
import unnamed.ErrorHandler;
import unnamed.ResultCallback;
import unnamed.ScrapFetcher;
import unnamed.UiStrings;
import unnamed.UserId;

/**
 * A view to write a new scrap or a reply to a scrap message.
 */
public class ScrapCompositionView extends MessageCompositionView {

    /**
     * Creates a view composing a reply to this scrap.
     *
     * @param scrap       the scrap to reply to
     * @param errorHandler notified of any errors sending the reply.
     */
    public ScrapCompositionView(Scrap scrap,
            ErrorHandler errorHandler) {
        // A reply passes the scrap's subject as the thread id and no scrapbook, so nothing is
        // refreshed afterwards.
        super(UiStrings.replyToLabel(scrap.getFromName()),
              buildSendListener(scrap.getFromUserId(),
                                scrap.getSubject(),
                                null, errorHandler));
    }

    /**
     * Creates a view to compose a new scrap to this user.
     *
     * @param user the user to scrap to
     * @param scrapbook the scrapbook to update once the scrap is sent.
     *        Can be null.
     * @param errorHandler notified of errors sending the scrap.
     */
    public ScrapCompositionView(Contact user,
                                ScrapbookWidget scrapbook,
				ErrorHandler errorHandler) {
      // A new scrap uses an empty thread id.
      super(UiStrings.scrapToLabel(user.getShortName()),
            buildSendListener(user.getOwner(), "",
                              scrapbook, errorHandler));
    }

    private static MessageSendCallback buildSendListener(
                           final UserId user, final String subject,
                           final ScrapbookWidget scrapbook,
                           final ErrorHandler errorHandler) {
      return new MessageSendCallback() {
        public void onSend(String message) {
          // A null message sends nothing.
          if (message != null) {
            submitScrap(message, subject, user, scrapbook, errorHandler);
          }
        }
      };
    }

    private static void sendScrap(String scrap, String threadId,
                                  UserId user, ScrapbookWidget scrapbook,
                                  final ErrorHandler errorHandler) {
      // Trimmed only for the emptiness check; the untrimmed text is sent. Whitespace-only input is
      // dropped silently.
      String sanitized = scrap.trim();
      if ("".equals(sanitized)) return;

      errorHandler.showMessage(UiStrings.SENDING_SCRAP);
      ScrapFetcher.sendScrap(user, scrap, threadId,
          new ResultCallback() {
            public void onResult(Object result, Exception exception) {
              // The task is ended on success and failure alike.
              errorHandler.endTask(exception);
              if (exception == null) {
                AlertManager.showAlert(UiStrings.SCRAP_SENT);
              }

              // The scrapbook is refreshed whether or not the send succeeded.
              if (scrapbook != null)
                scrapbook.refreshScraps();
            }
          });
    }
    
    public static void submitScrap(String scrap, String threadId,
            UserId user, ScrapbookWidget scrapbook,
            final ErrorHandler errorHandler) {
    	sendScrap(scrap, threadId, user, scrapbook, errorHandler);
    }
}
