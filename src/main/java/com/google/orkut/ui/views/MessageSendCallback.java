package com.google.orkut.ui.views;

/**
 * An interface to be informed of the result of message composition.
 */
public interface MessageSendCallback {
    /**
     * Called when the composition screen is closed.
     *
     * @param result The entered text, or null if the composition was
     *          cancelled.
     */
    void onSend(String result);
}
