/*
 * Shows one user's profile: a top row with photo, name and city, a row of scrap, photo and friend
 * counts, and a grid of name-value rows for profile and taste fields. The constructor builds the
 * widgets and chooses the status handler. The first attach queues the first loadProfile on the UI
 * thread. loadProfile requests the profile and, without waiting for it, the three counts. Each
 * request wraps itself in showBusy and endTask. When a request ends, layoutDone is cleared so that
 * the next layout rebuilds the changed rows.
 */
package com.google.orkut.ui;

import com.google.ewl.GridWidget;
import com.google.ewl.TextWidget;
import com.google.orkut.logic.Contact;
import com.google.orkut.logic.OrkutProfile;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.CenteringContainer;
import com.google.orkut.ui.containers.LabeledPhotoWidget;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.containers.PaddedWidget;
import com.google.orkut.ui.containers.PhotoWidget;
import com.google.orkut.ui.containers.RightAligningContainer;
import com.google.orkut.ui.containers.TwoColumnContainer;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.ScrapCompositionView;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.Album;
import unnamed.AlbumLoader;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ContactDialer;
import unnamed.ContactList;
import unnamed.ErrorHandler;
import unnamed.FontStyles;
import unnamed.RenderTarget;
import unnamed.LayoutElement;
import unnamed.LogService;
import unnamed.Refresher;
import unnamed.ResultCallback;
import unnamed.TabSelectionListener;
import unnamed.ScrapFetcher;
import unnamed.Menu;
import unnamed.UiStrings;
import unnamed.UiThread;
import unnamed.UserId;
import unnamed.WidgetFactory;

/**
 * A user's profile screen, showing basic profile information, the number of
 * scraps, photos and friends, and the profile and taste fields.
 */
public class ProfileWidget extends OrkutVerticalScrollWidget implements
    TabSelectionListener {
  /**
   * Starts from the cached contact for the user, which can be null, and is replaced by the
   * profile's contact once it loads; the menu and the commands read it.
   */
  private Contact contact;

  private final UserId userId;
  private final ScrapFetcher scrapCounter;
  private final AlbumLoader photoCounter;
  private final ContactList friendCounter;
  private final Refresher refresher;
  private final ErrorHandler statusHandler;

  private final BasicInfoWidget basicInfo;

  /** The scrapbook tab with its number of scraps. */
  private final LabeledPhotoWidget scrapbookTab = new LabeledPhotoWidget(
      "/scrapbook-tab.png", "");

  /** The photos tab with its number of photos. */
  private final LabeledPhotoWidget photosTab = new LabeledPhotoWidget(
      "/photos-tab.png", "");

  /** The friends tab with its number of friends. */
  private final LabeledPhotoWidget friendsTab = new LabeledPhotoWidget(
      "/friends-tab.png", "");

  /** The rows of profile/taste information. */
  private final GridWidget infoGrid = GridWidget.createWithGap(0);

  /**
   * Makes sure the first profile load is queued only once, however often attach is called.
   */
  private boolean loadScheduled;

  private Menu menu;
  /**
   * Tab key passed to showMenu along with the actions; set by attach.
   */
  private ActionId tabKey;

  private final BaseCommandListener commandListener = new BaseCommandListener() {

    public void handleCommand(ActionId id, Object widget) {
      if (id == Actions.BACK) {
        // From the home view, back exits the application
        if(AppConfig.mainController.currentScreen() instanceof HomeView) {
          WidgetFactory.exitApp();
          return;
        }else {
          AppConfig.mainController.popScreen();
          return;
        }
      }

      if (id == Actions.REFRESH) {
        loadProfile(true);
      } else if (id == Actions.REPORT_ABUSE) {
        // The abuse-report page is addressed by the profile owner's resolved id and opened through
        // WidgetFactory.openUrl.
        String link = "http://m.orkut.com/FlagProfile?guid=" +
            contact.getOwner().resolveId() +
            "&abuse=1";
        WidgetFactory.openUrl(link, UiStrings.urlLabel(link));
      } else if (id == Actions.CALL) {
        ContactDialer.call(contact);
      } else if (id == Actions.SEND_SMS) {
        ContactDialer.sendSms(contact, statusHandler);
      } else if (id == Actions.SCRAP && contact.hasUserId() && !WidgetFactory.isNetworkDenied()) {
        AppConfig.mainController.pushScreen(new ScrapCompositionView(contact, null, statusHandler));
      }
    }
  };

  /**
   * Opens a profile page for the current user.
   */
  public static ProfileWidget create() {
    // No view handler is passed, so this profile gets its own refresher and status handler.
    return new ProfileWidget(UserId.ME, null);
  }

  public ProfileWidget(UserId user, ErrorHandler viewErrorHandler) {
    userId = user;
    contact = Contact.getById(user);
    scrapCounter = ScrapFetcher.forSource(user);
    photoCounter = AlbumLoader.forSource(user);
    friendCounter = ContactList.forUser(user);

    basicInfo = new BasicInfoWidget() {
      private final TextWidget nameText = new TextWidget(
          FontStyles.BOLD, "");
      private final TextWidget valueText = WidgetFactory.createLabel("");
      {
        nameText.setEllipsis(true);
        valueText.setEllipsis(true);
        // Starts with empty placeholders; setInfo fills them once a contact is known.
        valueText.setMaxLines(1); // one line, so that the row has a height

        GridWidget grid = new GridWidget(2, 1);
        grid.add(nameText);
        grid.add(valueText);
        setSecond(new PaddedWidget(grid, 10));

        // Empty label stands in for the photo until setInfo replaces it with a PhotoWidget.
        setFirst(WidgetFactory.createLabel(""));
      }

      public void setInfo(String imageUrl, String name, String cityLabel) {
        setFirst(new PhotoWidget(imageUrl, 64, statusHandler));
        nameText.setText(name);
        valueText.setText(cityLabel);
      }

      // The photo column always takes the large size, whatever the row width.
      public int getFirstColumnWidth(int width) {
        return Actions.getLargeSize();
      }

      public void layout(int width, int height) {
        int photoWidth = getFirstColumnWidth(width);
        // Space for the name beside the photo, less 20 for padding. For example, 240 wide with a
        // large size of 64 gives 156 for up to two lines.
        int maxWidth = width - photoWidth - 20;
        WidgetFactory.setTextWidth(nameText, maxWidth, 2);
        super.layout(width, height);
      }
    };

    // add columns at the top:
    add(basicInfo);

    // One row of three cells: scrapbook, photos, friends, in that order.
    final GridWidget countGrid = new GridWidget(1, 3);
    countGrid.add(scrapbookTab);
    countGrid.add(photosTab);
    countGrid.add(friendsTab);
    add(new GridWidget(1, 1) {
      {
        setFlag(256);
        add(new CenteringContainer(countGrid));
      }
      public void paintContent(RenderTarget g, int x, int y) {
        WidgetFactory.drawSeparator(g, x, y, getWidth());
        super.paintContent(g, x, y);
      }
    });
    // add taste fields grid table:
    add(new GridWidget(1, 1) {
      {
        setFlag(256);
        add(new CenteringContainer(infoGrid));
      }
      public void paintContent(RenderTarget g, int x, int y) {
        WidgetFactory.drawSeparator(g, x, y, getWidth());
        super.paintContent(g, x, y);
      }
    });

    // Without a view handler, this widget owns a refresher and reports through it. With one,
    // messages and task ends are forwarded to that handler, and refresher stays null. Both
    // variants clear layoutDone when a task ends.
    if (viewErrorHandler == null) {
      refresher = new Refresher(this);
      statusHandler = new ErrorHandler(refresher) {
        public void endTask(Exception exception, boolean interactive) {
          super.endTask(exception, interactive);
          layoutDone = false;
        }
      };
    } else {
      refresher = null;
      final ErrorHandler handler = viewErrorHandler;
      statusHandler = new ErrorHandler(null) {
        public void showMessage(String message) {
          handler.showMessage(message);
        }

        public void endTask(Exception reason, boolean interactive) {
          handler.endTask(reason, interactive);
          layoutDone = false;
        }
      };
    }

    // Fills the top row at once from a cached contact; otherwise it stays empty until the profile
    // loads.
    if (contact != null) {
      basicInfo.setInfo(contact.getThumbnailUrl(), contact.getDisplayName(), contact.getCity());
    }
  }

  public boolean isLeaf() {
    return true;
  }

  /**
   * Sets up the command menu and, on the first call, schedules the initial
   * loading of the profile.
   */
  public void attach(Menu menu, ActionId tab) {
    this.menu = menu;
    this.tabKey = tab;

    // The menu is rebuilt on every attach, because the available commands depend on the current
    // contact.
    updateMenu();
    if (!loadScheduled) {
      // The load is queued to the UI thread instead of run inside attach, so it starts after the
      // current UI work.
      UiThread.enqueue(new Runnable() {
        public void run() {
          loadProfile(false);
        }
      });
      loadScheduled = true;
    }
  }

  private void updateMenu() {
    Vector actions = new Vector();
    actions.addElement(Actions.REFRESH);

    // Only REFRESH is offered while the contact or its owner is unknown.
    if ((contact == null) || (contact.getOwner() == null)) {
      // no further commands without a contact identity
    } else {
      if (contact.hasUserId()) {
        actions.addElement(Actions.SCRAP);
        actions.addElement(Actions.REPORT_ABUSE);
      }
      // CALL and SEND_SMS each need both device support and a preferred phone number.
      if (ContactDialer.canMakeCall() && (contact.getPreferredPhone() != null)) {
        actions.addElement(Actions.CALL);
      }
      if (ContactDialer.isSmsSupported() && (contact.getPreferredPhone() != null)) {
        actions.addElement(Actions.SEND_SMS);
      }
    }

    // Before attach sets a menu, the action list is built but not shown.
    if (menu != null) {
      CommandRouter.showMenu(menu, tabKey, actions,
          commandListener, true, true, statusHandler);
    }
  }

  public void onTabSelected(LayoutElement originWidget) {
    // Uses the home view's shared menu, so selecting this tab replaces whatever commands were
    // shown there.
    attach(HomeView.getInstance().getMenu(), Actions.ATTACH);
    if (refresher != null) { // null when the view's error handler shows the messages
      refresher.refresh();
    }
    requestLayout();
  }

  // - Loading profile
  /**
   * Loads the profile, updating the title, basic information and profile
   * fields when it arrives, and then loads the scrap, photo and friend counts.
   */
  public void loadProfile(final boolean interactive) {
    statusHandler.showBusy();
    OrkutProfile.getProfile(userId, interactive, new ResultCallback() {
          public void onResult(Object result, Exception reason) {
            OrkutProfile profile = (OrkutProfile) result;
            if (profile != null) {
              contact = profile.getContact();
              // The title is set only when the profile has an owner and this widget sits inside a
              // titled container.
              if ((contact.getOwner() != null) &&
                  (getContainer() instanceof BaseTitledWidget)) {
                ((BaseTitledWidget) getContainer()).setTitle(
                    UiStrings.profileTitle(contact.getShortName()));
              }
              basicInfo.setInfo(contact.getThumbnailUrl(), contact.getDisplayName(), contact.getCity());
              // The grid is cleared before rows are added again, so a refresh does not repeat
              // fields; profile fields come before taste fields.
              infoGrid.removeAll();
              addInfoRows(profile.getProfileFields());
              addInfoRows(profile.getTasteFields());
            }
            // Called whether or not a profile arrived, so every showBusy has its matching endTask.
            statusHandler.endTask(reason, interactive);
          }
        });
    // Counts are requested at the same time as the profile, not after it arrives.
    loadCounts(interactive);
  }

  private void addInfoRows(Enumeration fields) {
    while (fields.hasMoreElements()) {
      // Each element is a String array holding the field name at index 0 and its value at index 1.
      String[] fieldInfo = (String[]) fields.nextElement();
      infoGrid.add(new NameValueContainer(fieldInfo[0], fieldInfo[1]));
    }
  }

  private void loadCounts(final boolean interactive) {
    statusHandler.showBusy();
    // Each of the three count requests has its own showBusy and endTask, so the handler tracks
    // four tasks per loadProfile.
    photoCounter.loadAlbums(interactive, new ResultCallback() {
      public void onResult(Object result, Exception reason) {
        // A null result leaves the previous label as it was, while the error is still reported
        // below.
        if (result != null) {
          Album[] albums = (Album[]) result;
          int total = 0;
          for (int i = 0; i < albums.length; i++) {
            // The photo count is the sum over all albums; for example, albums with 3 and 5 items
            // show "8".
            total += albums[i].getMediaItemCount();
          }
          photosTab.setLabel(total + "");
        }
        statusHandler.endTask(reason, interactive);
      }
    });

    statusHandler.showBusy();
    scrapCounter.load(interactive, new ResultCallback() {
      public void onResult(Object result, Exception reason) {
        if (result != null) {
          int totalItems = ((Integer) result).intValue();
          scrapbookTab.setLabel(totalItems + "");
        }
        statusHandler.endTask(reason, interactive);
      }
    });

    statusHandler.showBusy();
    friendCounter.load(interactive, new ResultCallback() {

      public void onResult(Object result, Exception reason) {
        if (result != null) {
          int totalItems = ((Integer) result).intValue();
          LogService.log(
          "ContactList totalElements listener with argument " +
              totalItems);
          friendsTab.setLabel(totalItems + "");
        }
        statusHandler.endTask(reason, interactive);
      }
    });
  }

  /**
   * Cleared by statusHandler when a task ends and set after each layout, so loaded data triggers
   * one full relayout even when the size is unchanged.
   */
  private boolean layoutDone;

  public void layout(int width, int height) {
    // Skips the full layout when the size is the same and no load has finished since the last
    // layout.
    if ((width != getWidth()) || (height != getHeight()) || !layoutDone) {
      super.layout(width, height);
    }
    layoutDone = true;
  }

  /**
   * The top row of the profile, showing the photo, name and city.
   */
  abstract static class BasicInfoWidget extends TwoColumnContainer {
    /**
     * Fills the row with the photo URL, name and city label; the constructor's anonymous subclass
     * is the only implementation.
     */
    public abstract void setInfo(String imageUrl, String name, String cityLabel);
  }

  /**
   * A two-column name-value cell arrangement for profile/taste fields.
   */
  public static class NameValueContainer extends TwoColumnContainer {
    private final TextWidget nameText;
    private final TextWidget valueText;

    public NameValueContainer(String name, String value) {
      setFlag(256);

      nameText = new TextWidget(FontStyles.BOLD, name);
      setFirst(new RightAligningContainer(WidgetFactory.wrapText(nameText)));

      valueText = WidgetFactory.createLabel(value);
      setSecond(WidgetFactory.wrapText(valueText));
    }

    public int getFirstColumnWidth(int width) {
      // Name column is fixed at 70 pixels whatever the row width.
      return 70;
    }

    public void layout(int width, int height) {
      // The name may take up to two lines, 4 pixels narrower than its column.
      WidgetFactory.setTextWidth(nameText, getFirstColumnWidth(width) - 4, 2);
      // Alignment is changed only when the name may wrap; it is not reset if a later layout lowers
      // the line limit.
      if (nameText.getMaxLines() > 1) {
        nameText.setAlignment(2);
      }

      // The value gets what is left after the name column and a 4-pixel gap; for example, 240 wide
      // gives 166. It may use any number of lines.
      int availableWidth = width - getFirstColumnWidth(width) - 4;
      WidgetFactory.setTextWidth(valueText, availableWidth, Integer.MAX_VALUE);
      super.layout(width, height);
    }
  }
}
