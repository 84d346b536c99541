package unnamed;

import com.google.orkut.ui.views.AlbumView;
import com.google.orkut.ui.views.PhotoPreviewView;
import com.google.orkut.ui.views.PhotoPreviewView$3;

public class PhotoPreviewCallback extends ResultCallback {
    
    private final PhotoPreviewView$3 callback;

    public PhotoPreviewCallback(PhotoPreviewView$3 callback) {
        this.callback = callback;
    }
    
    public void onResult(Object result, Exception exception) {    
        PhotoPreviewView.getActionHandler (PhotoPreviewView$3.getPreviewView (callback))
                .handleError (exception);
        if (exception == null) {
            AppConfig.mainController.popView();
            
            AlbumView.show(PhotoPreviewView.getAlbumItemWidget (
                    PhotoPreviewView$3.getPreviewView (callback)).getAlbum(),true);
            
            AlertManager.showAlert (UiStrings.photoUploadedMessage);
        }
    }
}
