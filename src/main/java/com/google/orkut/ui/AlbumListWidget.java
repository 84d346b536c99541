/*
 * Lists a profile's photo albums as rows with a cover image, title and photo count, loading them
 * through an AlbumLoader. A load shows busy and, on a result, replaces all rows; for the user's
 * own albums it also puts the total photo count in the tab title. Selecting the tab installs the
 * refresh and open menu and triggers the refresher. The loaded flag forces one full layout after
 * each finished load.
 */
package com.google.orkut.ui;

import com.google.orkut.ui.containers.ImageDecoratedContainer;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.views.AlbumView;
import com.google.orkut.ui.views.HomeView;

import unnamed.Actions;
import unnamed.ActionId;
import unnamed.AlbumLoader;
import unnamed.Album;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.GoogleImage;
import unnamed.ImageUtil;
import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.Refresher;
import unnamed.ResultCallback;
import unnamed.TabSelectionListener;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

/**
 * A simple scroll widget that shows photo albums as a vertical list.
 */
public class AlbumListWidget extends OrkutVerticalScrollWidget
    implements TabSelectionListener {

  private final AlbumLoader source;

  // Shared cover image for albums without photos.
  private static GoogleImage noCoverImage;

  public void loadAlbums(final boolean isRefresh) {
    errorHandler.showBusy();
    source.loadAlbums(isRefresh, new ResultCallback() {
      public void onResult(Object result, Exception err) {
        // A failed load keeps the current rows, and endTask still runs with the error.
        if (result != null) {
          showAlbums((Album[])result);
        }
        errorHandler.endTask(err, isRefresh);
      }
    });
  }

  public Album getSelectedAlbum() {
    if (getActiveChild() instanceof ItemWidget) {
      return ((ItemWidget)this.getActiveChild()).getAlbum();
    } else {
      return null;
    }
  }

  /**
   * Whether a layout pass has happened since the last load finished.
   */
  private boolean loaded;

  private final Refresher refresher = new Refresher(this);

  private void showAlbums(Album[] albums) {
    this.removeAll();
    int photoCount = 0;
    for (int i = 0; i < albums.length; i++) {
      ItemWidget item = ItemWidget.create(albums[i],
          errorHandler);
      this.add(item);
      // The sum runs over all albums; albums holding 3 and 5 items, for example, give a tab title
      // ending in "(8)".
      photoCount += albums[i].getMediaItemCount();
    }
    if (source.getOwner().isMe()) {
      HomeView.getInstance().updateTabTitle(this, UiStrings.albumsTitle +
          "(" + photoCount + ")");
    }
    // When there are no albums, the placeholder label is the only row.
    if (albums.length == 0) {
      this.add(WidgetFactory.createLabel(UiStrings.noAlbumsMessage));
    }
  }

  public AlbumListWidget(AlbumLoader source) {
    this.source = source;
  }

  public void onTabSelected(LayoutElement element) {
    CommandRouter.showMenu(HomeView.getInstance().getMenu(),
        Actions.DEFAULT_COMMAND,
        new ActionId[] {Actions.REFRESH, Actions.OPEN},
        this.commandListener, true, true, this.errorHandler);

    refresher.refresh();
  }

  private final BaseCommandListener commandListener = new BaseCommandListener() {
    public void handleCommand(ActionId action, Object target) {
      if (action == Actions.REFRESH) {
        loadAlbums(true);
      } else if (action == Actions.OPEN) {
        if (getSelectedAlbum() != null) {
          WidgetFactory.showAlbum(getSelectedAlbum(), errorHandler);
        }
      } else if (action == Actions.BACK) {
        WidgetFactory.goBack();
      } else if (action == Actions.DEFAULT_COMMAND) {
        handleKey(InputEvent.fromKeyCode(7)); // as the fire key: the album
      }
    }
  };

  /**
   * Built from refresher, which is set earlier because field initializers run in source order.
   */
  private final ErrorHandler errorHandler = new ErrorHandler(refresher){
    public void endTask(Exception ex, boolean withUi) {
      super.endTask(ex, withUi);
      // Clearing loaded after every finished task makes the next layout call run the full layout,
      // even at the same size.
      loaded = false;
    }
  };

  // Returns -1 when the key is not handled, -2 when it is consumed.
  public int handleKey(InputEvent ie) {
    int result = super.handleKey(ie);
    if (result != -1) {
      return result;
    }
    if (ie.getKeyCode() == 7) {
      AlbumView.show(getSelectedAlbum(), false);
      return -2;
    }
    return -1;
  }

  public void layout(int width, int height) {
    // Skips the full layout when the size is unchanged and nothing has loaded since the last pass.
    if (width != getWidth() || height != getHeight() || !loaded) {
      super.layout(width, height);
    }
    loaded = true;
  }

  public static GoogleImage getNoCoverImage() {
    return noCoverImage;
  }

  public static GoogleImage setNoCoverImage(GoogleImage image) {
    AlbumListWidget.noCoverImage = image;
    return image;
  }

  /**
   * The widget class that shows a particular photo album.
   */
  public static class ItemWidget extends ImageDecoratedContainer {

    private final Album album;

    /**
     * Albums with no items share one default cover, loaded on first use, and get no error handler;
     * all others load their thumbnail URL using the listener.
     */
    public static ItemWidget create(Album album, ErrorHandler listener) {
      if (album.getMediaItemCount() == 0) {
        if (AlbumListWidget.getNoCoverImage() == null) {
          AlbumListWidget.setNoCoverImage(ImageUtil.loadImageQuietly(
              "/no-albumcover-36.png"));
        }
        return new ItemWidget(album);
      } else {
        return new ItemWidget(album, listener);
      }
    }

    private ItemWidget(Album album) {
      // The count label is fixed at zero, matching the empty album.
      super(AlbumListWidget.getNoCoverImage(), WidgetFactory.createAlbumTitle(album),
          UiStrings.photosLabel(0));
      this.album = album;
    }

    private ItemWidget(Album album, ErrorHandler listener) {
      super(album.getThumbnailUrl(), WidgetFactory.createAlbumTitle(album),
          UiStrings.photosLabel(album.getMediaItemCount()), listener);
      this.album = album;
    }

    public Album getAlbum() {
      return album;
    }
  }
}
