/*
 * Carries out the scrapbook menu commands on the ScrapbookWidget given at construction. Refresh
 * reloads the first page. Reply, delete and view-profile act on the scrap of the Entry that is the
 * widget's root widget. Profile loading fetches the scrapbook owner's profile and then opens a
 * composition screen. Exit and back are passed to WidgetFactory, and any other id is ignored.
 */
package com.google.orkut.ui;

import com.google.orkut.logic.Contact;
import com.google.orkut.logic.OrkutProfile;
import com.google.orkut.logic.Scrap;
import com.google.orkut.ui.ScrapbookWidget.Entry;
import com.google.orkut.ui.views.ProfileView;
import com.google.orkut.ui.views.ScrapCompositionView;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.InputEvent;
import unnamed.ResultCallback;
import unnamed.WidgetFactory;

/**
 * Scrapbook user actions.
 */
public class ScrapbookActionListener extends BaseCommandListener {
  private final ScrapbookWidget widget;

  public ScrapbookActionListener(ScrapbookWidget widget) {
    this.widget = widget;
  }

  /**
   * Ids are compared by identity with the Actions constants, so the id must be that very instance
   * and not merely an equal object.
   */
  public void handleCommand(ActionId id, Object arg) {
    if(id == Actions.REFRESH) {
      widget.loadScraps(true);
    } else if(id == Actions.LOAD_PROFILE) {
      widget.getProgress().showBusy();

      OrkutProfile.getProfile
          (widget.getService().getOwner(), new ResultCallback() {
            public void onResult(Object result, Exception exception) {
              widget.getProgress().endTask(exception);
              if (result == null) {
                return; // the fetch failed: reported above
              }

              Contact user = ((OrkutProfile) result).getContact();
              AppConfig.mainController.pushScreen
                  (new ScrapCompositionView
                      (user, widget.getSelf(), widget.getProgress()));
            }
          });
    } else if(id == Actions.REPLY) {
      // Entry commands only act when the root widget is an Entry; for any other root widget they
      // do nothing.
      if(widget.getRootWidget() instanceof Entry) {
        Scrap scrap = ((Entry) widget.getRootWidget()).getScrap();

        // Replying to a scrap you wrote goes through LOAD_PROFILE, which composes to the scrapbook
        // owner rather than to the scrap's writer.
        if(scrap.getFromUserId().isMe()) {
          // scrap written by the signed-in user: compose via the profile
          widget.actionListener.onResult(Actions.LOAD_PROFILE, this);
        } else {
          AppConfig.mainController.pushScreen
              (new ScrapCompositionView(scrap, widget.getProgress()));
        }
      }

    } else if(id == Actions.DELETE) {
      if(widget.getRootWidget() instanceof Entry) {
        widget.deleteScrap(((Entry) widget.getRootWidget()).getScrap());
      }

    } else if(id == Actions.VIEW_PROFILE) {
      if(widget.getRootWidget() instanceof Entry) {
        Contact contact = ((Entry) widget.getRootWidget())
            .getScrap().getFromUser();
        AppConfig.mainController.pushScreen(new ProfileView(contact));
      }
    } else if(id == Actions.EXIT) {
      WidgetFactory.exitApp();
    } else if(id == Actions.BACK) {
      WidgetFactory.goBack();
    } else if(id == Actions.SCRAP_MENU) {
      widget.handleKey(InputEvent.fromKeyCode(7)); // as the fire key: the scrap and its menu
    }
  }
}
