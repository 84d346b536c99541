/*
 * Container holding one ImageWidget that shows either a given image or a thumbnail loaded from a
 * URL. For a URL, the first paint starts the load once. Remote URLs go through ImageFetcher, whose
 * callback sets the image; file: URLs are read from the phone and scaled in place. Both report
 * busy and the end of the task to the ErrorHandler. The size code picks the thumbnail size, a drop
 * shadow and whether the widget takes a fixed or the offered size, while alignment places the
 * image horizontally in layout.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;
import com.google.ewl.ImageWidget;

import java.io.IOException;

import unnamed.Actions;
import unnamed.ErrorHandler;
import unnamed.RenderTarget;
import unnamed.GoogleImage;
import unnamed.ImageFetcher;
import unnamed.ImageUtil;
import unnamed.LogService;
import unnamed.PhonePhoto;
import unnamed.WidgetFactory;

/**
 * A widget for displaying thumbnail images. If initialized with a URL, then the
 * image is fetched when the widget is first painted.
 */
public class PhotoWidget extends Container {
    private String url;
    /**
     * Size code from the URL constructor. 36 and 64 give small and large fixed thumbnails with a
     * shadow, and 176 and 240 fetch at the laid-out size. Other values are used directly as the
     * fetch size; it is zero for the image constructors.
     */
    private int size;
    /**
     * Height requested from ImageFetcher; it equals size except for the 176 and 240 codes.
     */
    private int fetchSize;
    /**
     * Set before the load starts and never cleared, so later paints do not start a second load.
     */
    private boolean fetchStarted;
    private ErrorHandler listener;
    /**
     * 0 centres the image and 1 aligns it right; any other value leaves it at x 0.
     */
    private final int alignment;
    /**
     * Fixed preferred size; when above zero it overrides the size code.
     */
    private int prefWidth;
    private int prefHeight;
    
    public PhotoWidget(String url, int size, ErrorHandler listener) {
        this.url = url;
        this.size = size;
        this.listener = listener;
        alignment = 0;
        add(new ImageWidget(null));
    }

    public PhotoWidget(GoogleImage image, int alignment) {
        add(new ImageWidget(image));
        this.alignment = alignment;
    }

    public PhotoWidget(GoogleImage image, int alignment, int prefWidth, int prefHeight) {
        this(image, alignment);
        this.prefWidth = prefWidth;
        this.prefHeight = prefHeight;
    }

    private void fetchAndSetImage() {
        if (!fetchStarted) {
            fetchStarted = true;
            listener.showBusy();
            if (!url.startsWith("file:")) {
                // For these codes the fetch asks for the widget's current width and height, so the
                // widget needs a layout before its first paint; size keeps that width afterwards.
                if (size == 176 || size == 240) {
                    size = getWidth();
                    fetchSize = getHeight();
                } else {
                    fetchSize = size;
                }
                // The callback shows the image only on success, logs a failure, and ends the busy
                // task in both cases.
                ImageFetcher.fetchImage(url, size, fetchSize, new ImageLoadListener() {
                    public void onImageLoaded(GoogleImage image, String url, int handle,
                            Exception e) {
                        if (e != null) {
                            LogService.logExceptionWithMessage(
                                    "Exception while fetching image from " + PhotoWidget.this.url, e);
                        } else {
                            getImageWidget().setImage(image);
                        }
                        PhotoWidget.this.listener.endTask(e, false);
                    }
                });
            } else {
                // Local photos are read, decoded and scaled to fit a size-by-size square before
                // being shown; an IOException and a SecurityException end the task through
                // different calls.
                try {
                    PhonePhoto photo = new PhonePhoto(url);
                    byte[] rawImage = photo.getImage();
                    LogService.log("PhotoWidget.fetchAndSetImage(): Creating image for url " + url + ". " +
                    		"Size of image = " + rawImage.length);
                    GoogleImage image = ImageUtil.getImageLoader().createImage(rawImage, 0, rawImage.length);
                    LogService.log("PhotoWidget.fetchAndSetImage(): Resizing " + url + "....");
                    image = ImageUtil.scaleToFit(image, size, size);
                    LogService.log("PhotoWidget.fetchAndSetImage(): Resizing complete for url " + url);
                    getImageWidget().setImage(image);
                    LogService.log("PhotoWidget.fetchAndSetImage(): set image done for url " + url);
                    listener.endTask(null);
                } catch (IOException e) {
                    listener.endTask(e);
                } catch (SecurityException e) {
                    listener.endTask(e, false);
                }
            }
        }
    }

    private ImageWidget getImageWidget() {
        return (ImageWidget) getChild(0);
    }
    
    public void paintContent(RenderTarget g, int x, int y) {
        WidgetFactory.paintBackground(this, g, x, y);
        // For the two thumbnail codes, a grey square of size pixels is drawn 3 pixels down and
        // right of the corner before the photo paints over it.
        if (this.size == 36 || this.size == 64) {
            final int SHADOW_OFFSET = 3;
            final int SHADOW_COLOR = 0xFF737373;
            WidgetFactory.fillBackground(g, SHADOW_COLOR, x + SHADOW_OFFSET, y + SHADOW_OFFSET, size, size);
        }
        // Image-only widgets have no URL, so only URL widgets load, and only when painted.
        if (url != null) {
            fetchAndSetImage();
        }
        super.paintContent(g, x, y);
    }

    public int getMaxWidth() {
        if (prefWidth > 0) {
            return prefWidth;
        }
        // Unbounded for other codes, which makes layout take whatever size it is offered.
        switch (size) {
            case 36:
                return Actions.getSmallSize();
            case 64:
                return Actions.getLargeSize();
            default:
                return Integer.MAX_VALUE;
        }
    }
    
    public int getPreferredHeight() {
        if (prefHeight > 0) {
            return prefHeight;
        }
        // Without a fixed height the widget is square.
        return getMaxWidth();
    }
    
    public void layout(int width, int height) {
        if (getMaxWidth() == Integer.MAX_VALUE) {
            setSize(width, height);
        } else {
            // Fixed-size widgets ignore the offered size and align the image within their own
            // size.
            setSize(getMaxWidth(), getPreferredHeight());
            width = getWidth();
            height = getHeight();
        }

        if (getImageWidget() != null) {
            getImageWidget().layout(getImageWidget().getMaxWidth(), getImageWidget().getPreferredHeight());
            getImageWidget().setLayoutFlags(32);
            // Bounds are set only once an image is present; before that the image widget keeps the
            // size from its own layout call.
            if (getImageWidget().hasImage()) {
                int x = 0;
                // Alignment 0 centres the image, 1 aligns it to the right.
                switch (alignment) {
                case 0:
                    // E.g. width 64 and an image 48 wide give x 8 when centred, or 16 when
                    // right-aligned.
                    x = (width - getImageWidget().getMaxWidth()) / 2;
                    break;
                case 1:
                    x = width - getImageWidget().getMaxWidth();
                    break;
                }
                getImageWidget().setBounds(x, 0, width, height);
            }
        }
    }
}
