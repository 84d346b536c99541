package unnamed;

import com.google.orkut.ui.views.AlbumView;
import com.google.orkut.ui.views.PhotoPreviewView;

/**
 * Handles the result for a photo preview screen. It always ends the preview's pending task,
 * passing along any exception. On success it pops the current screen, shows the album of the
 * preview's album item, and shows the photo-uploaded alert.
 */
public class PhotoPreviewCallback extends ResultCallback {
    
    private final PhotoPreviewView.PreviewListener callback;

    public PhotoPreviewCallback(PhotoPreviewView.PreviewListener callback) {
        this.callback = callback;
    }
    
    public void onResult(Object result, Exception exception) {    
        PhotoPreviewView.getActionHandler (PhotoPreviewView.PreviewListener.getPreviewView (callback))
                .endTask (exception);
        if (exception == null) {
            AppConfig.mainController.popScreen();
            
            AlbumView.show(PhotoPreviewView.getAlbumItemWidget (
                    PhotoPreviewView.PreviewListener.getPreviewView (callback)).getAlbum(),true);
            
            AlertManager.showAlert (UiStrings.photoUploadedMessage);
        }
    }
}
