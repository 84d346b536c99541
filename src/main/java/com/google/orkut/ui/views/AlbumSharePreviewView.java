/*
 * Previews sharing an album with a list of contacts. It shows the album's thumbnail, title and
 * photo count, then the recipients' names joined with semicolons. The share command sends the
 * request through the caller's error handler. On success it shows an alert; if the album was not
 * found, it reloads the home screen's albums.
 */
package com.google.orkut.ui.views;

import com.google.orkut.logic.Contact;
import com.google.orkut.logic.ObjectNotFoundException;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.ImageDecoratedContainer;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;

import unnamed.Actions;
import unnamed.ActionId;
import unnamed.Album;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.ResultCallback;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

public class AlbumSharePreviewView extends BaseOrkutView {
    /**
     * Only the album id is kept for the share call.
     */
    private final String albumId;
    private final Contact[] contacts;
    private final ErrorHandler errorHandler;

    /**
     * Created once for the class, so the listener's identity check matches the id given to every
     * instance's menu.
     */
    private final static ActionId shareAction = ActionId.create(UiStrings.shareLabel, 4, 0);
    private final BaseCommandListener listener = new BaseCommandListener() {
        public void handleCommand(ActionId id, Object context) {
            // Every command closes this preview; the share branch then pops one more screen.
            AppConfig.mainController.popScreen();

            if (id == shareAction) {
                AppConfig.mainController.popScreen();
                // The task opened by showMessage is ended in the callback before the outcome is
                // examined.
                errorHandler.showMessage(UiStrings.sharingMessage);
                Album.shareWith(albumId, contacts, new ResultCallback() {
                    public void onResult(Object result, Exception e) {
                        errorHandler.endTask(e);
                        if (e == null) {
                            AlertManager.showAlert(UiStrings.albumSharedMessage);
                        } else if (e instanceof ObjectNotFoundException) {
                            // A missing album reloads the home view's albums with true; any other
                            // error is handled by endTask alone.
                            HomeView.getInstance().reloadAlbums(true);
                        }
                        
                    }
                });
            } else if (id == Actions.BACK) {

            }
        }
    };

    public AlbumSharePreviewView(Album album, Contact[] contacts, ErrorHandler errorHandler) {
        this.albumId = album.getId();
        this.contacts = contacts;
        this.errorHandler = errorHandler;
        OrkutVerticalScrollWidget root = new OrkutVerticalScrollWidget();
        setHost(new BaseTitledWidget(UiStrings.shareAlbumTitle, false, false, root));

        String title = album.getTitle();
        if ("".equals(title)) {
            title = WidgetFactory.defaultAlbumTitle();
        }
        root.add(new ImageDecoratedContainer(album.getThumbnailUrl(),
                    title, UiStrings.photosLabel(album.getMediaItemCount()),
                    errorHandler) {
            public boolean isLeaf() {return false;}
        });
        
        root.add(WidgetFactory.createTitle(UiStrings.sharedWithLabel));
        // Builds "A; B; " and cuts the last two characters to get "A; B". With an empty contacts
        // array, substring(0, -2) throws, so at least one contact is required.
        String names = "";
        for (int i = 0; i < contacts.length; i++) names = names + contacts[i].getDisplayName() + "; ";
        root.add(WidgetFactory.createLabel(names.substring(0, names.length() - 2)));
    }

    public void loadData() {
        CommandRouter.showMenu(getMenu(), Actions.BACK,
                new ActionId[] { shareAction }, listener,
                false, false, errorHandler);
    }
}
