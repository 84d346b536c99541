package com.google.orkut.ui.views;

import com.google.orkut.ui.AlbumWidget;
import com.google.orkut.ui.containers.BaseTitledWidget;

import unnamed.Actions;
import unnamed.ActionId;
import unnamed.Album;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.WidgetFactory;

/**
 * Shows one album's media in a titled frame with back, refresh and share commands.
 */
public class AlbumView extends BaseOrkutView {
    private final AlbumWidget widget;

    public static void show(Album album, boolean reload) {
        // Reuses the current screen when it is already an AlbumView for an equal album; then a
        // reload request is sent as REFRESH to its listener, and no reload does nothing.
        BaseOrkutView existingView = (BaseOrkutView)AppConfig.mainController.currentScreen();
        if (!(existingView instanceof AlbumView)
                || !((AlbumView)existingView).getAlbum().equals(album)) {
            AppConfig.mainController.pushScreen(new AlbumView(album, reload));
        } else if (reload) {
            ((AlbumView)existingView).getListener().onResult(Actions.REFRESH, existingView);
        }
    }

    private boolean titleUpdated;
    private AlbumView (Album album, boolean reload) {
        // Each media load ends through this handler. The titleUpdated flag makes the loaded item
        // count rewrite the title only once per load.
        this.widget = new AlbumWidget(album, new ErrorHandler(this) {
            public void endTask (Exception e, boolean showSecurityExceptions) {
                if (!titleUpdated && widget.getMediaItems() != null) {
                    titledWidget.setTitle(buildTitle(widget.getMediaItems().length));
                    titleUpdated = true;
                }

                super.endTask (e, showSecurityExceptions);
            }
        });
        this.widget.loadMedia(reload);
        this.album = album;

        // The first title uses the album's stored count, such as "Trip (12)", until the loaded
        // media replace it.
        titledWidget = new BaseTitledWidget (buildTitle(album.getMediaItemCount()), false, false, widget);
        setHost(titledWidget);
    }

    private final ErrorHandler errorHandler = new ErrorHandler(this);
    private final BaseCommandListener listener = new BaseCommandListener() {
        public void handleCommand(ActionId id, Object context) {
            if (id == Actions.BACK) {
                AppConfig.mainController.popScreen();
            } else if (id == Actions.REFRESH) {
                widget.loadMedia(true);
                // Clearing the flag lets the end of the new load rewrite the title with the fresh
                // count.
                titleUpdated = false;
            } else if (id == Actions.SHARE) {
                // Sharing is skipped silently when network access is denied.
                if (!WidgetFactory.isNetworkDenied()) {
                    WidgetFactory.shareAlbum(album, errorHandler);
                }
            }
        }
    };
    

    private final BaseTitledWidget titledWidget;
    private final Album album;
    public Album getAlbum () { return album; }

    private String buildTitle(int mediaCount) {
        String albumTitle = WidgetFactory.createAlbumTitle(album);
        return albumTitle + " (" + mediaCount + ")";
    }

    public void loadData() {
        CommandRouter.showMenu(getMenu(), Actions.BACK,
                new ActionId[] { Actions.REFRESH, Actions.SHARE }, listener,
                true, true, errorHandler);
    }
}
