/*
 * Receives a fetched captcha image as raw bytes together with its token.
 */
package com.google.orkut.ui.views;

public interface CaptchaCallback {
    void onCaptchaFetched(final byte[] imageBytes, final String token);
}
