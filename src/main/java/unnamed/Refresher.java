package unnamed;

import com.google.orkut.ui.StatusMessageListener;

/**
 * Shows the progress messages of a widget's {@link ErrorHandler} in the
 * status bar of the view that holds the widget, and shows the last one again
 * on {@link #refresh()} (after the view's menu or tab changed).
 */
public class Refresher implements StatusMessageListener {
    private final LayoutElement widget;
    private String message;

    public Refresher(LayoutElement widget) {
        this.widget = widget;
    }

    /**
     * Takes the message of the running task, or null when none is running.
     */
    public void onResult(String message) {
        // The message is stored before it is shown so that refresh() can repeat it later; null
        // clears the status.
        this.message = message;
        refresh();
    }

    /**
     * Shows the current message in the view that holds the widget.
     */
    public void refresh() {
        LayoutElement element = widget;
        // This walks up from the widget, and only the nearest listening container gets the
        // message. With no such container, the message is only kept.
        while (element != null) {
            if (element instanceof StatusMessageListener) {
                ((StatusMessageListener) element).onResult(message);
                return;
            }
            element = element.getContainer();
        }
    }
}
