package unnamed;

/**
 * A key event of the canvas.
 */
public class InputEvent {

    private final int nativeCode;
    private final int keyChar;
    private final int keyCode;
    private final int gameAction;
    private final boolean repeated;
    private final long time;

    /**
     * @param nativeCode the key code reported by the platform
     * @param keyChar    the character of the key
     * @param keyCode    the key type: 1 up, 2 down, 3 left, 4 right, 5 left soft key,
     *                   6 right soft key, 7 fire, 8 back, 19 clear, 0 other
     * @param gameAction the key type as remapped for actions (left/right become
     *                   15/16, enter becomes 7, mirrored soft keys become 8/7)
     * @param repeated   whether this is a key repeat
     */
    public InputEvent(int nativeCode, int keyChar, int keyCode, int gameAction, boolean repeated) {
        this.nativeCode = nativeCode;
        this.keyChar = keyChar;
        this.keyCode = keyCode;
        this.gameAction = gameAction;
        this.repeated = repeated;
        // The time is taken when the event object is built, not when the key was pressed.
        this.time = System.currentTimeMillis();
    }

    /** Creates an event for the given key type, with no character. */
    public static InputEvent fromKeyCode(int keyCode) {
        // The key type doubles as the game action, so handlers that check either see the same
        // value.
        return new InputEvent(0, 0, keyCode, keyCode, false);
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getGameAction() {
        return gameAction;
    }

    public int getKeyChar() {
        return keyChar;
    }

    public boolean isRepeated() {
        return repeated;
    }

    public long getTime() {
        return time;
    }

    public String describe() {
        return "InputEvent(native=" + nativeCode + ", char=" + keyChar + ", code=" + keyCode
            + ", action=" + gameAction + (repeated ? ", repeated)" : ")");
    }
}
