package unnamed;

/**
 * The look of the dialog windows drawn by the toolkit (implemented by
 * {@link Theme}).
 */
public interface DialogTheme {

    /** @return the font of the message */
    TextCanvas getFont();

    /** @return the color of the message */
    int getTextColor();

    /** @return the color of the shadow under the dialog */
    int getShadowColor();

    /** @return the border color of the dialog */
    int getBorderColor();

    /** @return the background color of the dialog */
    int getBackgroundColor();
}
