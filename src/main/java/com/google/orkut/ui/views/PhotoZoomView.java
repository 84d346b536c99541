package com.google.orkut.ui.views;

import com.google.orkut.logic.AlbumMediaItem;
import com.google.orkut.ui.containers.HorizontalNavContainer;
import com.google.orkut.ui.containers.PhotoWidget;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.Album;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.UiStrings;
import unnamed.WidgetFactory;

/**
 * Shows one album photo at a time with previous and next navigation, and a menu whose right
 * command depends on whether the viewer owns the album. The anonymous HorizontalNavContainer in
 * the constructor shares currentIndex with the outer view: its key handler moves the index within
 * bounds and rebuilds the navigation. zoomListener reads the same index, so SHARE opens the URL of
 * the photo currently shown. mediaItems must be non-empty and index must lie within it, because
 * the first photo is built during construction.
 */
public class PhotoZoomView extends BaseOrkutView {
	
	private final ErrorHandler actionHandler = new ErrorHandler(this);
	private AlbumMediaItem[] mediaItems;
	private int currentIndex;
  public final Album album;

  private final BaseCommandListener zoomListener = new BaseCommandListener() {
      public void handleCommand(ActionId command, Object source) {
        if (command == Actions.BACK) {
          AppConfig.mainController.popScreen();
        } else if (command == Actions.SAVE) {
          WidgetFactory.shareAlbum(album, actionHandler);
        } else if (command == Actions.SHARE) {
          // buildZoomUrl runs twice, once for the address and once for its label, and both calls
          // read the same currentIndex.
          WidgetFactory.openUrl(buildZoomUrl(), UiStrings.urlLabel(buildZoomUrl()));
        }
      }
    };


  /**
   * Returns the URL that represents this photo zoomed in.
   */
  private String buildZoomUrl() {
    StringBuffer buf = new StringBuffer("http://m.social.example");
    buf.append("/AlbumZoom?guid=");
    // The query carries the owner's resolved id, the album id and the current item's title.
    buf.append(album.getOwner().resolveId());
    buf.append("&kaid=");
    buf.append(album.getId());
    buf.append("&pid=");
    buf.append(mediaItems[currentIndex].getTitle());
    buf.append("&abuse=1");
    return buf.toString();
  }
  
  public PhotoZoomView(Album album, AlbumMediaItem[] mediaItems, int index) {
    this.album = album;
	this.mediaItems = mediaItems;
	currentIndex = index;
    
    setHost(new HorizontalNavContainer() {
    	{
    		// Runs during construction, so the starting photo appears at once.
    		updateNavigation();
        }
	
    	private void updateNavigation() {
    		String label = mediaItems[currentIndex].getCaption();
    		// An empty caption is replaced by the 1-based position; for example, index 2 of 5
    		// items shows "3/5".
    		if ("".equals(label)) label = (currentIndex + 1) + "/" + mediaItems.length;
    		// The previous direction is enabled except on the first item and the next direction
    		// except on the last. Each call builds a new PhotoWidget for the item's URL.
    		setNavigation(label, currentIndex != 0, 
    				currentIndex != mediaItems.length -1, new PhotoWidget(
    						mediaItems[currentIndex].getUrl(), 240, 
    						actionHandler));
    	}
    	public boolean isLeaf() {
    		return true;
    	}
    
    	public int handleKey(InputEvent event) {
    		if (event.getKeyCode() == 3) {
    			// At either end the key is still consumed with -2, but the index stays unchanged.
    			if (currentIndex > 0) {
    				currentIndex--;
    				updateNavigation();
    			}
    			return -2;
    		} else if (event.getKeyCode() == 4) {
    			if (currentIndex < mediaItems.length - 1) {
    				currentIndex++;
    				updateNavigation();
    			}
    			return -2;
    		}
    		return -1;
    	}
    });
  }
  
  public void loadData() {
    // the album's owner and other users get different actions
    ActionId[] rightSoftButton;
    // The owner gets SAVE, which shares the album; anyone else gets SHARE, which opens the zoom
    // URL.
    if (album.getOwner().isMe()) {
      rightSoftButton = new ActionId[] { Actions.SAVE };
    } else {
      rightSoftButton = new ActionId[] { Actions.SHARE };
    }
    CommandRouter.showMenu(getMenu(), Actions.BACK, rightSoftButton, 
                           zoomListener, true, true, actionHandler);
  }

  public static AlbumMediaItem[] getMediaItems(
      PhotoZoomView v) {
    return v.mediaItems;
  }

  public static int getCurrentIndex(
      PhotoZoomView v) {
    return v.currentIndex;
  }

  public static ErrorHandler getActionHandler(
      PhotoZoomView v) {
    return v.actionHandler;
  }

  public static int decrementIndex(
      PhotoZoomView v) {
    // Returns the index from before the change. Unlike handleKey, it checks no bounds and does not
    // rebuild the shown photo.
    return v.currentIndex--;
  }

  public static int incrementIndex(
      PhotoZoomView v) {
    return v.currentIndex++;
  }

  public static String getZoomUrl(
      PhotoZoomView v) {
    return v.buildZoomUrl();
  }


}
