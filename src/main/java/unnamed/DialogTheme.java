package unnamed;

/**
 * The look of the dialog windows drawn by the toolkit (implemented by
 * {@link Theme}).
 */
public interface DialogTheme {

    /** @return the font of the message */
    TextCanvas getFont();

    /** @return the color of the message: getTextColor(false) */
    int getTextColor(boolean pressed);

    /** @return the color of the shadow under the dialog */
    int getDimColor();

    /** @return the border color of the dialog */
    int getEdgeColor();

    /** @return the background color of the dialog */
    int getBackgroundColor();
}
