package com.google.orkut.ui;

import com.google.orkut.ui.containers.ImageDecoratedContainer;

import unnamed.Album;
import unnamed.ErrorHandler;
import unnamed.ImageUtil;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

/**
 * The widget class that shows a particular photo album.
 */
public class AlbumListWidget$ItemWidget extends ImageDecoratedContainer {

  private final Album album;

  public static AlbumListWidget$ItemWidget create(Album album, ErrorHandler listener) {
    if (album.getMediaItemCount() == 0) {
      if (AlbumListWidget.defaultScrollbarWidth() == null) {
        AlbumListWidget.setSharedListener(ImageUtil.loadImageQuietly(
            "/no-albumcover-36.png"));
      }
      return new AlbumListWidget$ItemWidget(album);
    } else {
      return new AlbumListWidget$ItemWidget(album, listener);
    }
  }

  private AlbumListWidget$ItemWidget(Album album) {
    super(AlbumListWidget.defaultScrollbarWidth(), WidgetFactory.createAlbumTitle(album),
        UiStrings.photosLabel(0));
    this.album = album;
  }

  private AlbumListWidget$ItemWidget(Album album, ErrorHandler listener) {
    super(album.getThumbnailUrl(), WidgetFactory.createAlbumTitle(album),
        UiStrings.photosLabel(album.getMediaItemCount()), listener);
    this.album = album;
  }

  public Album measureCells() {
    return album;
  }
}
