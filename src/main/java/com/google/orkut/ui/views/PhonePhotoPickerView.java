package com.google.orkut.ui.views;

import com.google.orkut.logic.OrkutException;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.PhotoGridWidget;

import java.util.Vector;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.PhotoPickerListener;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.InputEvent;
import unnamed.PhonePhoto;
import unnamed.PhoneAlbums;
import unnamed.UiStrings;

/**
 * Displays the phone's photos as thumbnails and lets the user select
 * up to 10 of them.
 */
public class PhonePhotoPickerView extends BaseOrkutView {
  
	private final ErrorHandler actionHandler = new ErrorHandler(this);
	private final Vector selectedPhotos;
	private final Vector photos;
	private final PhotoPickerListener pickerCallback;

	/**
	 * Shows the phone's photos for selection.
	 * 
	 * @param pickerCallback receives the selected photos.
	 * @throws OrkutException if the phone's photos are not available.
	 */
	public PhonePhotoPickerView(PhotoPickerListener pickerCallback)
			throws OrkutException {

		selectedPhotos = new Vector();

		// Throws before any field but selectedPhotos is set when PhoneAlbums is unsupported, so
		// callers must handle OrkutException.
		if (!PhoneAlbums.isSupported()) {
			throw new OrkutException();
		}

		this.pickerCallback = pickerCallback;
		photos = PhoneAlbums.listPhotos();
		PhotoPickerWidget photoPicker =
				new PhotoPickerWidget(this);
		setHost(new BaseTitledWidget(UiStrings.maxPhotosLabel(
				10), false, false, photoPicker));
		// The grid gets the paths in the same order as photos, so its selected index can be used
		// directly with photos.elementAt.
		photoPicker.setPhotos(extractIds(photos));
	}

  
	/**
	 * Returns the path of each PhonePhoto in list order. An empty list gives an empty vector.
	 */
	private Vector extractIds(Vector photos) {
		Vector ids = new Vector();
		for (int i = 0; i < photos.size(); i++) {
			ids.addElement(((PhonePhoto) photos.elementAt(i)).getPath());
		}

		return ids;
	}

  /**
   * Retrieves the results of the list once the view is closed.
   */
  private final BaseCommandListener resultListener = new BaseCommandListener() {

    public void handleCommand(ActionId result, Object data) {
      // The picker is popped for every result, before the selection is read.
      AppConfig.mainController.popScreen();
      if (result == Actions.SELECT) {
        // hands the selected photos to the callback
        PhonePhoto[] chosenPhonePhotos =
            new PhonePhoto[selectedPhotos.size()];
        // The array holds the photos in the order they were toggled on. It is empty if nothing was
        // chosen.
        selectedPhotos.copyInto(chosenPhonePhotos);
        pickerCallback.onPhotosChosen(chosenPhonePhotos);

      } else if (result == Actions.BACK) {
        // user cancelled the operation - no-op
      }

    }
  };


  /*
   * Sets up the menu options for this view.
   */
  public void loadData() {
    CommandRouter.showMenu(getMenu(), Actions.BACK,
        new ActionId[] { Actions.SELECT }, resultListener, false, false,
        actionHandler);
  }

  public static ErrorHandler getActionHandler(
      PhonePhotoPickerView v) {
    return v.actionHandler;
  }

  public static Vector getSelectedPhotos(
      PhonePhotoPickerView v) {
    return v.selectedPhotos;
  }

  public static Vector getPhotos(
      PhonePhotoPickerView v) {
    return v.photos;
  }

  public static PhotoPickerListener getPickerCallback(
      PhonePhotoPickerView v) {
    return v.pickerCallback;
  }

  public static class PhotoPickerWidget extends PhotoGridWidget {
	private final PhonePhotoPickerView view;
	
    public PhotoPickerWidget(PhonePhotoPickerView pickerView) {
        super(PhonePhotoPickerView.getActionHandler(pickerView), true);
        view = pickerView;
    }
    
    /**
     * Fire (game action 7) on an unselected photo is swallowed once 10 are chosen. An already
     * selected photo can still be toggled off. Returns -2 when the key is consumed here, -1
     * otherwise.
     */
    public int handleKey(InputEvent event) {
      // no more than 10 photos may be selected
      if(event.getGameAction() == 7 && PhonePhotoPickerView.getSelectedPhotos(view).size() == 10
    		  && PhonePhotoPickerView.getSelectedPhotos(view).indexOf(PhonePhotoPickerView.getPhotos(view).elementAt(getSelected())) == -1) {
    	return -2;
      }
    	  
      // The grid sees the key first. If it returns -2, no toggle happens.
      if (super.handleKey(event) == -2) {
        return -2;
      }

      // fire toggles the selection of the current photo
      if (event.getGameAction() == 7) {
    	  // Membership uses indexOf and removeElement, which match by equals, so each photo is
    	  // stored at most once.
    	  if(PhonePhotoPickerView.getSelectedPhotos(view).
    			  indexOf(PhonePhotoPickerView.getPhotos(view).elementAt(getSelected())) == -1)
				PhonePhotoPickerView.getSelectedPhotos(view).addElement(PhonePhotoPickerView.getPhotos(view).elementAt(getSelected()));
			else
				PhonePhotoPickerView.getSelectedPhotos(view).removeElement(PhonePhotoPickerView.getPhotos(view).elementAt(getSelected()));
    	return -2;
      }
      
      return -1;
    }
  }
}
