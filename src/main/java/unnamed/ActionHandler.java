package unnamed;

/**
 * Handles an action code.
 */
public interface ActionHandler {

    /**
     * Receives an action code chosen by the caller.
     */
    void onAction(int action);
}
