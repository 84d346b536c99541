/*
 * Shows one scrap at full size and lets the user page to the previous or next scrap of the
 * scrapbook that opened it. The view keeps the current scrap and its position in the scrapbook's
 * loaded list; key handling in the inner root widget moves that position and redraws through
 * showScrap. When paging past the last loaded scrap while the scrapbook reports more in total, it
 * asks the scrapbook to load more and replays the key once they arrive. Menu commands and typing
 * in the hint box both lead to reply, delete or profile actions through a shared command listener.
 */
package com.google.orkut.ui.views;

import com.google.orkut.logic.Contact;
import com.google.orkut.logic.OrkutProfile;
import com.google.orkut.logic.Scrap;
import com.google.orkut.ui.ScrapbookWidget;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.HorizontalNavContainer;
import com.google.orkut.ui.containers.ImageDecoratedContainer;
import com.google.orkut.ui.containers.MessageBox;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.containers.TwoRowContainer;

import java.util.Vector;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.InputUtil;
import unnamed.ResultCallback;
import unnamed.TimeFormat;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

/**
 * Displays a full scrap "message", typically viewed from the scrapbook.
 */
public class ScrapView extends BaseOrkutView {
  /**
   * True when the tall tab widget is off; the title then goes into the navigation text instead of
   * a titled wrapper.
   */
  private final boolean nativeTitle = !AppConfig.isTallTabWidget();

  private final ScrapbookWidget scrapbook;
  /**
   * Position of the current scrap in the scrapbook's loaded list; kept in step with scrap by every
   * paging step.
   */
  private int index;

  private Scrap scrap;
  private final ErrorHandler progressReporter = new ErrorHandler(this);

  private final ActionId[] menuCommands;

  private final BaseCommandListener commandListener =
      new BaseCommandListener() {
        public void handleCommand(ActionId command, Object state) {
          if (command == Actions.BACK) {
            AppConfig.mainController.popScreen();
          } else if (command == Actions.REPLY) {
            if (!WidgetFactory.isNetworkDenied()) {
              openComposition();
            }
          } else if (command == Actions.VIEW_PROFILE) {
            AppConfig.mainController.pushScreen(
                new ProfileView(scrap.getFromUser()));
          } else if (command == Actions.DELETE) {
            if (!WidgetFactory.isNetworkDenied()) {
              // The screen is popped before the delete is issued, so this view is gone when the
              // scrapbook updates.
              AppConfig.mainController.popScreen();
              scrapbook.deleteScrap(scrap);
            }
          }
        }
      };

  public ScrapView(ScrapbookWidget.Entry scrapCell) {
    this.scrap = scrapCell.getScrap();
    scrapbook = (ScrapbookWidget) scrapCell.getContainer();

    Vector currentScraps = scrapbook.getScraps();
    index = currentScraps.indexOf(scrap);

    // Only writable scraps offer reply and delete; others get only the profile command.
    if (scrap.getWritableFlag().isSet()) {
      menuCommands =
          new ActionId[] { Actions.REPLY, Actions.DELETE, Actions.VIEW_PROFILE };
    } else {
      menuCommands = new ActionId[] { Actions.VIEW_PROFILE };
    }

    if (nativeTitle) {
      setHost(new RootWidget());
    } else {
      setHost(new BaseTitledWidget(getTitle(), false, false, new RootWidget()));
    }
  }

  private String getTitle() {
    return scrap.getWritableFlag().isSet() ?
        UiStrings.writableScrapTitle : UiStrings.scrapTitle;
  }

  public void loadData() {
      CommandRouter.showMenu(getMenu(), Actions.BACK, menuCommands, commandListener,
          true, false, progressReporter);
  }

  public class RootWidget extends HorizontalNavContainer {
    private final TwoRowContainer messageRow;
    private final OrkutVerticalScrollWidget scrollWidget;
    private boolean loadingMore;

    /**
     * Builds the hint box only for writable scraps; messageRow stays null otherwise, which
     * showScrap uses to choose what to show.
     */
    public RootWidget() {
      super(nativeTitle ? 0xFF000000 : 0xFF737373,
          nativeTitle ? 0xFF000000 : 0xFF000000);
      scrollWidget = new OrkutVerticalScrollWidget();

      if (scrap.getWritableFlag().isSet()) {
        messageRow = new TwoRowContainer(null, new MessageBox(UiStrings.scrapHint)) {
          public int getFirstRowHeight(int avail) {
            // The first row gets all but 70 of the available height, so 300 gives the scrap 230.
            return avail - 70;
          }

          public int handleKey(InputEvent ev) {
            // Typing a character is reported to the command listener as a reply, then the key
            // still goes to the normal handling.
            if (InputUtil.isTextInput(ev.getKeyChar())) {
              commandListener.onResult(Actions.REPLY,
                  null);
            }
            return super.handleKey(ev);
          }
        };
      } else {
        messageRow = null;
      }

      showScrap();
    }

    private void showScrap() {
      Contact contact = scrap.getFromUser();

      // Cleared first because showScrap runs again on every page change and would otherwise stack
      // scraps.
      scrollWidget.removeAll();
      scrollWidget.add(new ImageDecoratedContainer(contact.getThumbnailUrl(),
          contact.getShortName() + ":", TimeFormat.formatTimestamp(scrap.getTime()), false,
          progressReporter) {
        public boolean isLeaf() {
          return false;
        }
      });

      scrollWidget.add(WidgetFactory.createLabel(scrap.getBody()));

      // For the third of 20 scraps this gives "3/20", or "Title (3/20)" with a native title.
      String navigationText = (index + 1) + "/" + scrapbook.getTotalCount();
      if (nativeTitle) {
        navigationText = getTitle() + " (" + navigationText + ")";
      }
      if (messageRow != null) {
        messageRow.setFirstRow(scrollWidget);
        // Next stays enabled until the last scrap of the total count, which may lie beyond the
        // loaded list so that paging can trigger a load.
        setNavigation(navigationText, index != 0,
            (index != scrapbook.getTotalCount() - 1), messageRow);
      } else {
        setNavigation(navigationText, index != 0,
            (index != scrapbook.getTotalCount() - 1), scrollWidget);
      }
    }

    public int handleKey(final InputEvent ev) {
      // A -2 from the parent means it used the key; the same value is returned for keys handled
      // here and -1 for the rest.
      if (super.handleKey(ev) == -2) {
        return -2;
      }

      Vector currentScraps = scrapbook.getScraps();

      switch (ev.getKeyCode()) {
        case 3:
            // previous scrap
            if (index > 0) {
              scrap = (Scrap)currentScraps.elementAt(--index);
              showScrap();
            }
            return -2;

        case 4:
            // next scrap, loading more from the scrapbook when needed
            if (index < currentScraps.size() - 1) {
              scrap = (Scrap)currentScraps.elementAt(++index);
              showScrap();
            } else if (currentScraps.size() <
                scrapbook.getTotalCount()) {
              // Guards against a second load request while one is still running.
              if (loadingMore) {
                return -2;
              }

              loadingMore = true;
              // The loaded count before the request, so the callback can tell whether new scraps
              // came in.
              final int size = currentScraps.size();

              progressReporter.showBusy();

              scrapbook.loadMoreScraps(new ResultCallback() {
                public void onResult(Object result,
                    Exception error) {
                  loadingMore = false;

                  progressReporter.endTask(error, false);

                  // Replays the same key only if the load succeeded and grew the list; the replay
                  // then finds a next scrap and pages to it.
                  if (error == null
                      && scrapbook.getScraps().size() > size) {
                    // try scrolling again
                    RootWidget.this.handleKey(ev);
                  }
                }
              });
            }
            return -2;

        case 7:
            if (scrap.getWritableFlag().isSet() && !WidgetFactory.isNetworkDenied()) {
              openComposition();
            }
            return -2;
      }

      return -1;
    }
  }

  private void openComposition() {
    // For a scrap with the outgoing flag the composition goes to the current user's own contact
    // with the scrapbook; otherwise it is built from the scrap itself.
    if (scrap.getOutgoingFlag().isSet()) {
      AppConfig.mainController.pushScreen(new ScrapCompositionView(
          OrkutProfile.getCurrent().getContact(), scrapbook,
          progressReporter));
    } else {
      AppConfig.mainController.pushScreen(new ScrapCompositionView(scrap,
          progressReporter));
    }
  }
}
