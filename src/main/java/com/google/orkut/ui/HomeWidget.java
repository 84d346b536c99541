/*
 * Builds the home tab: a profile header for the signed-in user at the top, then a title row and
 * one widget per friend activity. The constructor starts three loads: profile, contacts and
 * activities. Each callback rebuilds part of the list and ends its task on statusHandler.
 * showActivities pairs each activity with its author's Contact, and reloads the contact list
 * whenever an author is missing. It is called again once that reload ends. The loaded flag makes
 * layout run again after each finished task, even when the size is unchanged.
 */
package com.google.orkut.ui;

import com.google.ewl.GridWidget;
import com.google.orkut.logic.ActivityItem;
import com.google.orkut.logic.Contact;
import com.google.orkut.logic.OrkutProfile;
import com.google.orkut.ui.containers.ImageDecoratedContainer;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.views.ActivityView;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.StatusCompositionView;

import unnamed.ActionId;
import unnamed.ActivityListModel;
import unnamed.ActivityWidgetFactory;
import unnamed.Actions;
import unnamed.Page;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.StateManager;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.MyContactList;
import unnamed.Refresher;
import unnamed.ResultCallback;
import unnamed.TabSelectionListener;
import unnamed.UiStrings;
import unnamed.UserId;
import unnamed.WidgetFactory;

/**
 * The home screen widget, showing the signed in user's profile header (photo,
 * name and status) and the recent activities of his friends.
 * <p>
 * Pressing fire on an activity opens it; otherwise the status composition view
 * is opened.
 */
public class HomeWidget extends OrkutVerticalScrollWidget implements TabSelectionListener {
  /**
   * Shared contact list, used to look up activity authors and reloaded when an author is unknown.
   */
  private final ContactListWidget contactList;
  private ActivityListModel friendsActivities;
  /**
   * Latest fetched activities; stays null until the first successful fetch, which showActivities
   * treats differently from an empty array.
   */
  private ActivityItem[] activities;

  private ImageDecoratedContainer profileHeader;
  /**
   * Cleared after every finished task and after each header rebuild, so the next layout call
   * redoes the layout at the same size; set again by layout.
   */
  private boolean loaded;

  private final Refresher refresher = new Refresher(this);

  private final ErrorHandler statusHandler = new ErrorHandler(refresher) {

    public void endTask(Exception exception, boolean interactive) {
      super.endTask(exception, interactive);
      // Reset after the base handling so that the list built by the callback gets laid out.
      loaded = false;
    }
  };

  private final ErrorHandler contactListHandler = new ErrorHandler(null) {
    public void showMessage(String message) {
      statusHandler.showMessage(message);
    }

    // Rebuilds the activity list first, so activities whose authors only became known through this
    // contact load are bound, then reports through the shared status handler.
    public void endTask(Exception exception, boolean interactive) {
      showActivities();
      statusHandler.endTask(exception, interactive);
      loaded = false;
    }
  };

  private boolean tipShown;

  private final BaseCommandListener actionListener = new BaseCommandListener() {
    public void handleCommand(ActionId command, Object widget) {
      if (command == Actions.REFRESH) {
        loadData(true);
      }
      else if (command == Actions.EXIT) {
        WidgetFactory.exitApp();
      }
      else if (command == Actions.BACK) {
        WidgetFactory.exitApp();
      }
    }
  };

  /**
   * Static, so every HomeWidget instance adds this same title row.
   */
  private static final TitleWidget titleWidget = new TitleWidget(
      UiStrings.HOME_TITLE);

  public HomeWidget(ContactListWidget contactList) {
    this.contactList = contactList;
    // Model for the friends' activity stream, identified by the "@friends" type string.
    friendsActivities = ActivityListModel.forType("@friends");
    loadProfile(false);
    // Contacts are loaded without UI so that activity authors can be resolved; when this ends,
    // contactListHandler calls showActivities.
    contactList.loadContactsWithoutUi(false, contactListHandler);
    loadActivities(false);
    StateManager.setLoadingState();
  }

  public void onTabSelected(LayoutElement originView) {
    ActionId[] actions = {Actions.REFRESH};

    ActionId exitCommand = null;
    // Exit is offered only on hosts that support running in the background; otherwise null is
    // passed and no exit command is shown.
    if (AppConfig.getHost().supportsBackground()) {
      exitCommand = Actions.EXIT;
    }

    CommandRouter.showMenu(HomeView.getInstance().getMenu(), exitCommand, actions, actionListener, true, true,
        statusHandler);
    // Re-shows the busy or message state tracked by the refresher now that this tab is visible
    // again.
    refresher.refresh();
  }

  // - Internal methods

  private void loadData(boolean forceReload) {
    loadProfile(forceReload);
    loadActivities(forceReload);
  }

  private void loadProfile(final boolean forceReload) {
    // Each showBusy is paired with exactly one endTask in the callback, so concurrent loads are
    // counted separately.
    statusHandler.showBusy();
    OrkutProfile.getProfile(UserId.ME, forceReload, new ResultCallback() {
      public void onResult(Object profile, Exception e) {
        StateManager.advanceState();
        updateProfileHeader();
        statusHandler.endTask(e, forceReload);
      }
    });
  }

  private void loadActivities(final boolean forceReload) {
    statusHandler.showBusy();
    Page page = new Page(0, 50);
    friendsActivities.fetchItems(page, forceReload, new ResultCallback() {
      public void onResult(Object result, Exception error) {
        StateManager.advanceState();

        // On error the previous activities and widgets are kept, and only the error is reported.
        if (error == null) {
          activities = (ActivityItem[]) result;
          showActivities();
        }
        statusHandler.endTask(error, forceReload);
      }
    });
  }

  private void showActivities() {
    // The warning appears at most once per widget, on the first rebuild while the security fault
    // flag is set.
    if (AppConfig.securityFault && !tipShown) {
      AlertManager.showWarning(UiStrings.TIP);
      tipShown = true;
    }
    // The list is rebuilt from scratch each time, so repeated calls do not duplicate rows.
    removeAll();
    updateProfileHeader();

    // A fetched but empty array shows the empty label; null means nothing has been fetched yet, so
    // only the title is shown.
    if ((activities != null) && (activities.length == 0)) {
      add(WidgetFactory.createLabel(UiStrings.EMPTY_FRIENDS));
    } else {
      add(titleWidget);

      // Activities are bound only while the contact list reports a change.
      if ((activities != null) && MyContactList.getInstance().isChanged()) {
        for (int i = 0; i < activities.length; i++) {
          Contact contact = Contact.getById(activities[i].getUserId());
          // Binding stops at the first unknown author. The contact reload's handler calls
          // showActivities again, which clears the partly filled list and retries.
          if (contact == null) {
            // The author is not in the contact list yet: reload the contacts
            contactList.loadContacts(true, contactListHandler);
            return;
          }
          bindActivity(activities[i], contact);
        }
      }
    }
  }

  /**
   * Rebuilds the profile header with the signed in user's picture, name and
   * status. Does nothing while no profile has been loaded.
   */
  public void updateProfileHeader() {
    OrkutProfile profile = OrkutProfile.getCurrent();
    if (profile == null) {
      return;
    }

    loaded = false;
    Contact contact = profile.getContact();
    String status = "\"" + OrkutProfile.getCurrent().getStatus() + "\"";
    // An empty status gives just the two quote characters, for example "" becomes "\"\"" with
    // length 2, so the NO_NAME string is shown instead.
    if (status.length() == 2) {
      status = UiStrings.NO_NAME;
    }

    // A full layout is requested only when the header is created for the first time; later
    // rebuilds rely on the cleared loaded flag.
    boolean needsLayout = profileHeader == null;

    remove(profileHeader);
    profileHeader = new ImageDecoratedContainer(contact.getThumbnailUrl(),
        UiStrings.nameLabel(contact.getShortName()), status,
        false, statusHandler);
    // Inserted at index 0, so the header stays above the title and activities even though
    // showActivities adds those later.
    insertChild(profileHeader, 0);

    if (needsLayout) {
      requestLayout();
    }
  }

  private void bindActivity(ActivityItem item, Contact contact) {
    item.contact = contact;
    // The factory chooses the widget for the item, using the contact just attached to it.
    ActivityWidgetFactory factory = ActivityWidgetFactory.create(item, statusHandler);
    add(factory.createWidget());
  }

  public int handleKey(InputEvent event) {
    // -1 from the base class means the key was not consumed; any other value is passed on
    // unchanged.
    int result = super.handleKey(event);
    if (result != -1) {
      return result;
    }

    if (event.getKeyCode() == 7) {
      LayoutElement element = getRootWidget();
      // Activity rows opened through getRootWidget implement ActivitySource; any other element,
      // such as the profile header, opens status composition.
      if (element instanceof ActivitySource) {
        AppConfig.mainController.pushScreen(new ActivityView(((ActivitySource) element).getActivity()));
      } else {
        AppConfig.mainController.pushScreen(new StatusCompositionView(statusHandler));
      }
      // -2 reports the key as consumed.
      return -2;
    }
    return -1;
  }

  /**
   * Skips the costly relayout when the size is unchanged and no task has finished since the last
   * layout.
   */
  public void layout(int width, int height) {
    if (width != getWidth() || height != getHeight() || !loaded) {
      super.layout(width, height);
    }
    loaded = true;
  }

  /**
   * A title row painted on the list background.
   */
  public static class TitleWidget extends GridWidget {
    public TitleWidget(String title) {
      super(1, 1);
      // Uses the same flag value as the other background-painted rows.
      setFlag(256);
      add(WidgetFactory.createTitle(title));
    }

    /**
     * Paints the background behind the title.
     */
    public void paintContent(RenderTarget g, int x, int y) {
      WidgetFactory.drawSeparator(g, x, y, getWidth());
      super.paintContent(g, x, y);
    }
  }
}
