/*
 * Shows one activity item in a titled frame. A status message becomes a scrollable author header
 * and body above a reply field. An album share or photo becomes an album widget that is fetched
 * asynchronously, with the title extended by the photo count once it arrives. A command listener
 * opens the author's profile, starts a scrap, or goes back, and loadData installs the menu. Other
 * activity types keep the empty placeholder label.
 */
package com.google.orkut.ui.views;

import com.google.orkut.logic.ActivityItem;
import com.google.orkut.ui.AlbumWidget;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.ImageDecoratedContainer;
import com.google.orkut.ui.containers.MessageBox;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.containers.TwoRowContainer;

import unnamed.Actions;
import unnamed.ActionId;
import unnamed.Album;
import unnamed.AlbumLoader;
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

public class ActivityView extends BaseOrkutView {
    private final ActivityItem item;
    private final BaseTitledWidget titledWidget;
    /**
     * Used both by the menu and by the reply row's key handling; each command either pops the
     * current screen or pushes a new one on the main controller.
     */
    private final BaseCommandListener listener = new BaseCommandListener () {
        public void handleCommand(ActionId id, Object context) {
            if (id == Actions.BACK) {
                AppConfig.mainController.popScreen();
            } else if (id == Actions.VIEW_PROFILE) {
                AppConfig.mainController.pushScreen(new ProfileView(item.contact));
            } else if (id == Actions.SEND_SCRAP) {
                // The composition screen is addressed to the activity's contact, with null as its
                // second argument.
                AppConfig.mainController.pushScreen(new ScrapCompositionView(item.contact, null, errorHandler));
            }
        }
    };

    private void buildContent() {
        // The activity type string alone decides what content is built; any other type leaves the
        // placeholder set in the constructor.
        if ("STATUS_MSG".equals(item.getActivityType())) {
            titledWidget.setTitle(UiStrings.statusTitle(item.contact.getShortName()));
            
            // column 1: thumbnail
            // column 2: author + time stamp
            ImageDecoratedContainer updateInfo = new ImageDecoratedContainer(item.contact.getThumbnailUrl(),
                    item.contact.getShortName() + ":",
                    TimeFormat.timeSince(item.getPostedTime()), false, errorHandler) {
                public boolean isLeaf () { return false; }
            };

            OrkutVerticalScrollWidget updateText = new OrkutVerticalScrollWidget() {
                public boolean isLeaf () { return true; }
            };
            updateText.add(updateInfo);
            updateText.add(WidgetFactory.createLabel(item.getBody()));

            MessageBox replyField = new MessageBox(UiStrings.replyPrompt);

            // Replaces the whole content of the titled frame, so the placeholder label is dropped.
            titledWidget.setContent(new TwoRowContainer(updateText, replyField) {
                // keep 70 pixels for the reply field
                public int getFirstRowHeight(int maxRowHeight) {
                    // Ignores both rows' preferred heights. Example: a height of 300 gives 230 to
                    // the text and 70 to the reply field; below 70 the result is negative.
                    return maxRowHeight - 70;
                }

                // fire or a typed key starts a reply
                public int handleKey (InputEvent ie) {
                    // The key is still passed to the superclass afterwards, so normal handling
                    // continues after the reply command is sent.
                    if (7 == ie.getGameAction () || InputUtil.isTextInput(ie.getKeyChar())) {
                        listener.onResult (Actions.SEND_SCRAP, null);
                    }

                    return super.handleKey (ie);
                }
            });
        } else if ("ALBUM_SHARE".equals(item.getActivityType()) ||
                "PHOTO".equals(item.getActivityType())) {
            // TITLE: Album title + [(# photos)]
            // BODY: photo album widget
            String title = item.getBody();
            // For PHOTO items the album title replaces the body as the title, falling back to a
            // photos-of-contact string when it is empty; for ALBUM_SHARE the body is used.
            if ("PHOTO".equals(item.getActivityType())) {
                title = item.getAlbumTitle();
                if ("".equals(title)) {
                    title = UiStrings.photosOf(item.contact.getShortName());
                }
            }

            // A final copy lets the callback append the photo count to the same title.
            final String finalTitle = title;
            titledWidget.setTitle(title);
            
            // The busy state opened here is closed by endTask in the callback, which runs whether
            // or not a result arrived.
            errorHandler.showBusy();
            AlbumLoader.forSource(this.item.getUserId()).loadAlbum(item.getAlbumId(),
                    false, new ResultCallback() {
                public void onResult(Object result, Exception e) {
                    // With no result the placeholder content stays and the title has no count.
                    if (result != null) {
                        Album album = (Album)result;
                        AlbumWidget widget = new AlbumWidget(album, errorHandler);
                        titledWidget.setTitle(finalTitle + " (" + album.getMediaItemCount() + ")");
                        titledWidget.setContent(widget);
                        widget.loadMedia(false);
                    }

                    errorHandler.endTask(e, false);
                }
            });
        }
    }
    
    /**
     * Static, so every instance shows the same two entries beside back.
     */
    private static ActionId[] actions = new ActionId[] {
        Actions.VIEW_PROFILE, Actions.SEND_SCRAP
    };

    /**
     * Field initializers run before the constructor body, so buildContent can already use this
     * handler.
     */
    private final ErrorHandler errorHandler = new ErrorHandler(this);
    
    public ActivityView (ActivityItem item) {
        this.item = item;
        // Title and content start empty and are filled by buildContent.
        this.titledWidget = new BaseTitledWidget ("", false, false, WidgetFactory.createLabel(""));
        setHost(this.titledWidget);
        buildContent();
    }

    public void loadData() {
        // False only for status messages; passed on to showMenu.
        boolean defGroup = !"STATUS_MSG".equals(item.getActivityType());
        CommandRouter.showMenu(getMenu(), Actions.BACK,
                actions,
                listener, true, defGroup, errorHandler);
    }
}
