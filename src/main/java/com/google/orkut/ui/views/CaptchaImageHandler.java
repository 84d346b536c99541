/*
 * Takes a fetched captcha and decodes its bytes into an image through the host's image loader, on
 * the calling thread. It then queues a task on the UI thread that shows that image and its token
 * on the login view given to the constructor.
 */
package com.google.orkut.ui.views;

import unnamed.AppConfig;
import unnamed.GoogleImage;
import unnamed.UiThread;

public class CaptchaImageHandler implements CaptchaCallback {
    public void onCaptchaFetched(final byte[] imageBytes, final String token) {
        final GoogleImage image =
                AppConfig.getHost().getImageLoader().createImage(imageBytes,
                0, imageBytes.length);
        // Show the decoded captcha on the UI thread.
        UiThread.enqueue(new Runnable() {
            public void run() {
                LoginView.showCaptchaOf(view, token, image);
            }
        });
    }
    private final LoginView view;

    public CaptchaImageHandler(LoginView view) {
        this.view = view;
    }
}
