/*
 * Shows one image at its natural size whatever the layout hints; with no image it measures 0 by 0
 * and paints nothing.
 */
package com.google.ewl;

import unnamed.RenderTarget;
import unnamed.GoogleImage;
import unnamed.LayoutElement;

public class ImageWidget extends LayoutElement {

    public ImageWidget(GoogleImage image) {
        this.image = image;
    }

    public void paintContent(RenderTarget g, int absX, int absY) {
        if (image != null) {
            g.drawImage(image, absX, absY);
        }
    }

    public boolean setImage(GoogleImage image) {
        // Only a different image reference changes state and requests layout, and the result tells
        // the caller whether that happened.
        if (image != this.image) {
            this.image = image;
            requestLayout();
            return true;
        }
        return false;
    }

    public boolean hasImage() {
        return image != null;
    }

    public int getMaxWidth() {
        return (image != null) ? image.getWidth() : 0;
    }

    public int getPreferredHeight() {
        return (image != null) ? image.getHeight() : 0;
    }

    public void layout(int widthHint, int heightHint) {
        setSize(getMaxWidth(), getPreferredHeight());
    }

    private GoogleImage image;
}
