package unnamed;

/**
 * A command: its label, its type (the lcdui Command types) and its priority.
 */
public class ActionId {

    /**
     * equals is not overridden, so two ActionIds with the same fields are still different
     * commands. Handlers compare by identity.
     */
    private final String label;
    private final int type;
    private final int priority;

    public ActionId(String label, int type, int priority) {
        this.label = label;
        this.type = type;
        this.priority = priority;
    }

    public static ActionId create(String label, int type, int priority) {
        return new ActionId(label, type, priority);
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Lists and menus that print the object show the label.
     */
    public String toString() {
        return label;
    }
}
