package unnamed;

import com.google.ewl.ImageWidget;
import com.google.orkut.logic.InternalException;
import com.google.orkut.ui.views.PhotoCaptureView;

import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

/**
 * Image helpers. Images are loaded through the service locator's ImageLoader and wrapped in
 * laid-out ImageWidgets, and aspect-preserving sizes are computed for thumbnails and downscaling.
 * The size helpers chain: scaleToThumbnail uses scaleToFit, which uses
 * computeDownscaledDimensions, which calls computeFitDimensions only for images larger than the
 * bounds. The captured-photo rotation is read from a setting and mapped to a Sprite transform, and
 * the capture size limits depend on PhotoCaptureView's low-memory flag.
 */
public class ImageUtil {

    /**
     * Read once when the class is initialised, so later changes to the setting are not seen.
     */
    private static final int rotation =
            ServiceLocator.getInstance().getInt("RotateCapturedPhoto", 0);

    public static int getRotationCode() {
        switch (rotation) {
            case 0:return Sprite.TRANS_NONE;
            case 90:return Sprite.TRANS_ROT90;
            case 180:return Sprite.TRANS_ROT180;
            case 270:return Sprite.TRANS_ROT270;
            // Only 0, 90, 180 and 270 are accepted; any other configured value throws
            // InternalException on every call.
            default:throw new InternalException ("ImageUtil.getRotationCode(): unsupported transform value: " 
                    + rotation);
        }
    }
    public static int getRotation() {
        // Called only for its check, so getRotation throws for the same unsupported values instead
        // of returning them.
        getRotationCode();
        return rotation;
    }
    public static ImageLoader getImageLoader() {
        return ServiceLocator.getInstance().getImageLoader();
    }
    public static GoogleImage loadImage(String path) throws IOException {
        return getImageLoader().loadImage (path);
    }
    public static GoogleImage loadImageQuietly(String path) {
        try {
            return loadImage(path);
        }
        catch (IOException e) {
            // On a load failure AlertManager.exitOnException is called, and null is returned after
            // it.
            AlertManager.exitOnException(e);
            return null;
        }
    }

    public static ImageWidget createWidget(GoogleImage image) {
        ImageWidget result = new ImageWidget(image);
        result.layout(result.getMaxWidth(), result.getPreferredHeight());
        return result;
    }
    public static ImageWidget createWidgetFromPath(String path) {
        return createWidget(loadImageQuietly(path));
    }
    public static GoogleImage scaleToThumbnail(GoogleImage image, int targetSize) {
        // Sizes 36 and 64 are resized to an exact square, ignoring the aspect ratio. Any other
        // size limits only the width, because the height bound is Integer.MAX_VALUE.
        if (targetSize == 36 ||
            targetSize == 64) {
            return image.resize(targetSize, targetSize);
        }
        return scaleToFit(image, targetSize, Integer.MAX_VALUE);
    }
    public static int[] computeFitDimensions(int width, int height, 
                            int maxWidth, int maxHeight) {
        LogService.log("ImageUtil.getResizedDimensions(): " +
                "Determining appropriate dimensions for something of size " 
                + width + "x" + height 
                + " to fit in " + maxWidth + "x" + maxHeight);
        // Compares the scale each bound allows and keeps the tighter dimension, scaling the other
        // with integer division (rounded down, minimum 1). For example, 400x300 into 100x100:
        // 100/300 > 100/400, so height = 300*100/400 = 75, giving 100x75.
        if (1.0 * maxHeight / height > 1.0 * maxWidth / width) {
            maxHeight = height * maxWidth / width;
            if (maxHeight == 0) {
                maxHeight = 1;
            }
        } else {
            maxWidth = width * maxHeight / height;
            if (maxWidth == 0) {
                maxWidth = 1;
            }
        }
        LogService.log("Size chosen: " + maxWidth + "x" + maxHeight);
        return new int[] { maxWidth, maxHeight };
    }
    
    public static int[] computeDownscaledDimensions (int origWidth, int origHeight,
                                            int maxWidth, int maxHeight) {
        LogService.log("ImageUtil.getDownscaledDimensions(): " +
                "Determining appropriate dimensions for something of size " 
                + origWidth + "x" + origHeight 
                + " to fit in " + maxWidth + "x" + maxHeight);
        // Images that already fit on both axes keep their size: 50x40 into 100x100 stays 50x40, so
        // this path never enlarges.
        if ((maxWidth < origWidth) || (maxHeight < origHeight)) {
            return computeFitDimensions (origWidth, origHeight, maxWidth, maxHeight);
        }
        return new int[] {origWidth, origHeight};
    }
    
    public static GoogleImage scaleToFit(GoogleImage image, int maxWidth,
            int maxHeight) {
        int[] dims = computeDownscaledDimensions(image.getWidth(), image
                .getHeight(), maxWidth, maxHeight);
        return image.resize(dims[0], dims[1]);
    }

    public static int getMaxWidth() {
        return PhotoCaptureView.lowMemoryWorkaround ? 320 : 800;
    }

    public static int getMaxHeight() {
        return PhotoCaptureView.lowMemoryWorkaround ? 240 : 600;
    }
}
