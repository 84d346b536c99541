/*
 * Shows an album's media as a photo grid and keeps the loaded items so the fire key can open a
 * zoom view at the selected photo. If a load changes the album's item count and the album belongs
 * to the user, the home view's album list is reloaded.
 */
package com.google.orkut.ui;

import com.google.orkut.logic.AlbumMediaItem;
import com.google.orkut.ui.containers.PhotoGridWidget;
import com.google.orkut.ui.views.HomeView;
import com.google.orkut.ui.views.PhotoZoomView;

import java.util.Vector;

import unnamed.Album;
import unnamed.Page;
import unnamed.AppConfig;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.ResultCallback;

/**
 * The widget used to display media contained in an album.
 */
public class AlbumWidget extends PhotoGridWidget  {

  private Album album;
  private AlbumMediaItem[] mediaItems;
  private ErrorHandler errorHandler;

  public AlbumWidget(Album album, ErrorHandler errorHandler) {
    super(errorHandler, false);
    this.album = album;
    this.errorHandler = errorHandler;
  }

  public void loadMedia(final boolean isRefresh) {
    errorHandler.showBusy();

    // Remember the current photo count to detect a change after loading.
    final int photoCount = album.getMediaItemCount();
    // Requests a single Page(0, 100) of media; only what that call returns ends up in the grid.
    album.listMedia(new Page(0, 100), isRefresh,
        new ResultCallback() {
          public void onResult(Object result, Exception err) {
            if (result != null) {
              mediaItems = (AlbumMediaItem[])result;
              Vector photos = new Vector();
              for (int i = 0; i < mediaItems.length; i++) {
                // Only thumbnail URLs go to the grid; the full items stay in mediaItems for the
                // zoom view.
                photos.addElement(mediaItems[i].getThumbnailUrl());
              }
              setPhotos(photos);

              // The photo count changed: update the home view.
              if (album.getMediaItemCount() != photoCount) {
                if (album.getOwner().isMe()) {
                  HomeView.getInstance().reloadAlbums(false);
                }
              }
            }
            errorHandler.endTask(err, isRefresh);
          }
        });
  }

  public AlbumMediaItem[] getMediaItems() {
    return mediaItems;
  }

  // Returns -1 when the key is not handled, -2 when it is consumed.
  public int handleKey(InputEvent kev) {
    int result = super.handleKey(kev);
    if (result != -1) {
      return result;
    }
    if (kev.getKeyCode() == 7) {
      // Before any successful load, the key is still consumed, but nothing opens.
      if (mediaItems != null) {
        PhotoZoomView view = new PhotoZoomView(album, mediaItems, getSelected());
        AppConfig.mainController.pushScreen(view);
      }
      return -2;
    }
    return -1;
  }
}
