package unnamed;

import com.google.orkut.ui.views.AlbumPickerView;

/**
 * Receives the photos picked on the phone and
 * opens the album picker to choose the album for them.
 */
public final class AlbumPickerOpener implements PhotoPickerListener {
	private final ErrorHandler errorHandler;

	public AlbumPickerOpener(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * photos must not be null, since its length is read directly.
	 */
	public void onPhotosChosen(final PhonePhoto[] photos) {
		// An empty selection opens no album picker and uploads nothing.
		if (photos.length > 0) {
			AppConfig.mainController.pushScreen(
				new AlbumPickerView(new AlbumChoiceListener() {
					public void onAlbumChosen(Album album) {
						// The same errorHandler given to this opener is handed on to the upload.
						WidgetFactory.uploadPhotos(photos, album, errorHandler);
					}
				}));
		}
	}
}
