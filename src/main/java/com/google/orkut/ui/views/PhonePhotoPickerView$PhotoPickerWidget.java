package com.google.orkut.ui.views;

import com.google.orkut.ui.containers.PhotoGridWidget;

import unnamed.InputEvent;

public class PhonePhotoPickerView$PhotoPickerWidget extends PhotoGridWidget {
	private final PhonePhotoPickerView view;
	
    public PhonePhotoPickerView$PhotoPickerWidget(PhonePhotoPickerView view$) {
        super(PhonePhotoPickerView.getActionHandler(view$), true);
        view = view$;
    }
    
    public int handleKey(InputEvent event) {
      // no more than 10 photos may be selected
      if(event.getGameAction() == 7 && PhonePhotoPickerView.getSelectedPhotos(view).size() == 10
    		  && PhonePhotoPickerView.getSelectedPhotos(view).indexOf(PhonePhotoPickerView.getPhotos(view).elementAt(getSelected())) == -1) {
    	return -2;
      }
    	  
      if (super.handleKey(event) == -2) {
        return -2;
      }

      // fire toggles the selection of the current photo
      if (event.getGameAction() == 7) {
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
