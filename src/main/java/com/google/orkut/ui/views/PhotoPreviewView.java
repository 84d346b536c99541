/*
 * Shows a captured photo above a row for choosing one of the user's albums, and uploads the photo
 * to the chosen album as a JPEG. The constructor makes the album row the grid's only child, and
 * loadData then inserts the scaled preview image above it once and shows the menu. handleKey opens
 * an AlbumPickerView whose choice replaces the album in albumItemWidget. PreviewListener reads
 * that album when the pick command arrives, shows the busy state and starts the upload. While
 * actionHandler is busy, updateMenu offers no commands.
 */
package com.google.orkut.ui.views;

import com.google.ewl.GridWidget;
import com.google.ewl.ImageWidget;
import com.google.ewl.TextWidget;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.CenteringContainer;
import com.google.orkut.ui.containers.PaddedTextWidget;
import com.google.orkut.ui.containers.PaddedWidget;
import com.google.orkut.ui.containers.PhotoWidget;

import javax.microedition.lcdui.Image;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.Album;
import unnamed.AlbumLoader;
import unnamed.AlertManager;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.RenderTarget;
import unnamed.GoogleImage;
import unnamed.MidpImage;
import unnamed.ImageUtil;
import unnamed.InputEvent;
import unnamed.MediaItemData;
import unnamed.AlbumChoiceListener;
import unnamed.PhotoPreviewCallback;
import unnamed.UiStrings;
import unnamed.UiThread;
import unnamed.WidgetFactory;

/**
 * Displays a photo to the user and allows album assignment.
 */
public class PhotoPreviewView extends BaseOrkutView {

  /**
   * Command to show the set of albums.
   */
  private static final ActionId pickCommand =
    ActionId.create(UiStrings.SELECT_LABEL, 4, 0);

  private final ErrorHandler actionHandler = new ErrorHandler(this);
  /**
   * The encoded bytes are kept unchanged, both to decode the preview and to be uploaded as they
   * are.
   */
  private final byte[] photoData;
  /** The content within the base widget.  Two rows. */
  private final GridWidget contentGrid;
  /** A widget allowing display and selection of the current album. */
  private AlbumItemWidget albumItemWidget;

  /**
   * Handles the commands of the preview menu.
   */
  private final BaseCommandListener previewListener =
    new PreviewListener(this);

  /**
   * Displays a photo to the user and offers to use the photo.
   *
   * @param photoData the encoded image data of the captured photo.
   */
  public PhotoPreviewView(byte[] photoData) {
    this.photoData = photoData;
    contentGrid = new GridWidget(2, 1);
    contentGrid.setGap(10);

    setHost(new BaseTitledWidget(UiStrings.PREVIEW_TITLE, false, false,
        new PaddedWidget(contentGrid, 10)));
    // buildAlbumSelector fills the first grid slot; loadData later inserts the image at index 0,
    // which moves the album row to index 1.
    buildAlbumSelector();
  }
  
  /**
   * Sets up the menu options for this view.
   */
  public void loadData() {
    updateMenu();

    // The album row is the only child until the image is added, so this check keeps repeated
    // loadData calls from inserting a second image.
    if (contentGrid.getChildCount() == 1) {
      contentGrid.insertChild(new CenteringContainer(buildPreviewImage()), 0);
    }
  }

  private void updateMenu() {
    // While busy, both soft keys are empty, so the user can neither cancel nor start another
    // upload. The menu reflects the busy state only at call time, so updateMenu, also reachable
    // through refreshView, must run again to bring the commands back.
    ActionId leftSoftKey = null;
    if (!actionHandler.isBusy()) {
      leftSoftKey = Actions.CANCEL;
    }
    ActionId[] menu = (actionHandler.isBusy())
      ? (new ActionId[] {})
      : (new ActionId[] { pickCommand });
    CommandRouter.showMenu(getMenu(), leftSoftKey, menu,
                           previewListener, false, false,
                           actionHandler);
  }

  /** Uses a simple widget to let the user change the current album. */
  private void buildAlbumSelector() {
    GridWidget selectAlbumRow = new GridWidget(2, 1);
    selectAlbumRow.add(WidgetFactory.createPaddedText(UiStrings.PHOTO_ALBUM_LABEL));

    Album[] albums = AlbumLoader.MINE.albums;
    albumItemWidget = new AlbumItemWidget();
    // With a null or empty album list the album stays null, so handleKey opens no picker and the
    // pick command uploads nothing; each warning is queued on the UI thread.
    if (null == albums) {
      UiThread.enqueue(new Runnable() {
        public void run() {
          AlertManager.showWarning(UiStrings.NO_ALBUMS);
          WidgetFactory.clearCache();
        }
      });
    } else if (0 == albums.length) {
      UiThread.enqueue(new Runnable() {
        public void run() {
          AlertManager.showWarning(UiStrings.NO_PHOTOS);
          WidgetFactory.clearCache();
        }
      });
    } else {
      // When albums exist, the first one is preselected.
      albumItemWidget.setAlbum(albums[0]);
    }
    selectAlbumRow.add(albumItemWidget);
    contentGrid.add(selectAlbumRow);
  }

  /** Shows the current album with a down arrow. */
  public class AlbumItemWidget extends GridWidget {
        private Album album;
        private final GoogleImage arrowImage = ImageUtil.loadImageQuietly("/down-arrow.png");
        private final PhotoWidget arrowWidget = new PhotoWidget(arrowImage, 0);
        private final TextWidget label = WidgetFactory.createLabel("");

        AlbumItemWidget() {
          super(1, 2);
        }

        {
          setLayoutFlags(256);
          album = null;
          add(arrowWidget);
          label.setEllipsis(true);
          add(WidgetFactory.wrapText(label));

          // The field initializers above run before this block, so arrowWidget and label already
          // exist; album was just set to null, so the label always starts as PHOTO_ALBUM_LABEL
          // until setAlbum is called.
          if (null != album) {
            label.setText(album.getTitle());
          } else {
            label.setText(UiStrings.PHOTO_ALBUM_LABEL);
          }
        }

        public void setAlbum(Album album) {
          this.album = album;
	  String text = this.album.getTitle();
          // An album with an empty title is shown with WidgetFactory's default title instead of a
          // blank label.
          if ("".equals(text)) {
	    text = WidgetFactory.defaultAlbumTitle();
	  }
	  label.setText(text);
        }

	public Album getAlbum() {
          return album;
        }

	public boolean isLeaf() {
          return true;
        }

	public int getPreferredHeight() {
          // Child 1 is the wrapped label because arrowWidget was added first. For example, a
          // 12-pixel arrow and an 18-pixel label give 18.
          return Math.max(arrowImage.getHeight(), 
                          getChild(1).getPreferredHeight());
        }

        public void paintContent(RenderTarget g, int x, int y) {
          // The rounded rectangle is inset one pixel on each side and is filled before the
          // children paint, so they draw over it.
          WidgetFactory.fillRoundRect(g, 3495077,
                                 x + 1, y, getWidth() - 2, getHeight(), 2, 2);
          super.paintContent(g, x, y);
        }

	public void layout(int width, int height) {
          int preferredHeight = getPreferredHeight();

          // Example: a width of 200 with a 12-pixel arrow gives the label 182 pixels starting at x
          // 2, ending at 184, and puts the arrow at x 186 through 198, leaving a 2-pixel right
          // margin.
          setSize(width, preferredHeight);

          // Make the title take up the remaining space
          getChild(1).layout(width - 6 - arrowImage.getWidth(), 
                             preferredHeight);
          getChild(1).setX(2);
          
          // Set the image to take up its required width
          arrowWidget.layout(arrowImage.getWidth(), 
                             preferredHeight);
          arrowWidget.setX(width - arrowImage.getWidth() - 2);
        }
  }

  private ImageWidget buildPreviewImage() {

    // free memory before decoding the photo
    System.gc(); 

    GoogleImage photo;
    // With a nonzero rotation, the bytes are decoded with MIDP's Image and rotated through the
    // region-copy overload that takes a transform, then wrapped in MidpImage. Otherwise the
    // platform image loader decodes the bytes directly.
    int rotation = ImageUtil.getRotation();
    if (rotation != 0) {
      Image tempImage = Image.createImage(photoData, 0, photoData.length);
      Image rotImage = Image.createImage(tempImage, 0, 0,
                                         tempImage.getWidth(),
                                         tempImage.getHeight(),
                                         ImageUtil.getRotationCode());
      photo = new MidpImage(rotImage);
    } else {
      photo = ImageUtil.getImageLoader().createImage(photoData, 0,
                                                      photoData.length);
    }

    // This label is never added to the view; it is limited to one line and built only to measure
    // the caption's height.
    PaddedTextWidget selectAlbumLabel =
        WidgetFactory.createPaddedText(UiStrings.PHOTO_ALBUM_LABEL);
    selectAlbumLabel.getTextWidget().setMaxLines(1);

    // compute height of both labels
    int promptHeight = albumItemWidget.getPreferredHeight()
      + selectAlbumLabel.getPreferredHeight();

    // The image is scaled into the space left after the album prompt. For example, a 240 by 320
    // view with a 40-pixel prompt gives a 220 by 230 box.
    photo = ImageUtil.scaleToFit(photo, getWidth() - 20,
                                 getHeight() - promptHeight - 30 - 20);
    return new ImageWidget(photo);
  }

  /**
   * Processes clicks to select a different album.
   */
  public int handleKey(InputEvent event) {
    // Only these two key codes are handled, and other keys return -1. Either of the two returns -2
    // even when no album is set and nothing opens.
    if (7 != event.getKeyCode() &&
        2 != event.getKeyCode()) {
      return -1;
    } else if (null != albumItemWidget.getAlbum()) {
      // pull up the album selector
      AppConfig.mainController.pushScreen(new AlbumPickerView(
        new AlbumChoiceListener() {
          public void onAlbumChosen(Album newAlbum) {
            // A null choice keeps the current album.
            if (newAlbum != null) {
              albumItemWidget.setAlbum(newAlbum);
            }
          }
        }));
    }

    return -2;
  }
  
  public static ActionId getPickCommand() {
	  return pickCommand;
  }
  
  public static byte[] getPhotoData(
      PhotoPreviewView v) {
    return v.photoData;
  }
  
  public static ErrorHandler getActionHandler(
      PhotoPreviewView v) {
    return v.actionHandler;
  }
  
  public static AlbumItemWidget getAlbumItemWidget(
      PhotoPreviewView v) {
	    return v.albumItemWidget;
	  }
  
  public static void refreshView(PhotoPreviewView v){
	  v.updateMenu();
  }

  /**
   * Handles the commands of the preview menu: the pick command uploads the
   * photo to the chosen album, cancel closes the preview.
   */
  public static class PreviewListener extends BaseCommandListener {
    private final PhotoPreviewView view;

    public PreviewListener(PhotoPreviewView view) {
      this.view = view;
    }

    public void handleCommand(ActionId command, Object result) {
      // Nothing is uploaded when no album is set. Otherwise a single item is sent with an empty
      // first field, type image/jpeg and the unmodified bytes, and PhotoPreviewCallback receives
      // this listener; getPreviewView lets any holder of the listener reach its view.
      if (command == getPickCommand()) {
        Album album = getAlbumItemWidget(view).getAlbum();
        if (album != null) {
          getActionHandler(view).showBusy();
          album.uploadItems(new MediaItemData[] {
              new MediaItemData("", "image/jpeg", getPhotoData(view)) },
              new PhotoPreviewCallback(this));
        }
      } else if (command == Actions.CANCEL) {
        AppConfig.mainController.popScreen();
      }
    }

    /** @return the view the given listener belongs to */
    public static PhotoPreviewView getPreviewView(PreviewListener listener) {
      return listener.view;
    }
  }

}
