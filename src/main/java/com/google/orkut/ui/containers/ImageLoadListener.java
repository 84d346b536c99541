package com.google.orkut.ui.containers;

import unnamed.GoogleImage;

/**
 * Listener interface to receive the result of an image fetch.
 */
public interface ImageLoadListener {

    /**
     * Called when an image fetch has finished.
     * 
     * @param image the loaded image
     * @param url the URL from which the image was loaded
     * @param requestId the id of the request
     * @param e an {@code Exception} encountered during the fetch, or null
     */
    void onImageLoaded(GoogleImage image, String url, int requestId, Exception e);
}
