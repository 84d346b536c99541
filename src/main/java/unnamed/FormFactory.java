package unnamed;

/**
 * Creates the text inputs of the display (implemented by
 * {@link MidpFormFactory} with MIDP text boxes).
 */
public interface FormFactory {

    /**
     * Creates a text input.
     *
     * @param listener receives the ok and cancel commands
     * @param label the title of the input
     * @param ok the command that accepts the text
     * @param cancel the command that cancels the input
     * @return the text input
     */
    TextInputItem createField(ActionListener listener, String label,
            ActionId ok, ActionId cancel);
}
