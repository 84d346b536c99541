package unnamed;

/**
 * Parses keypad codes of a standard phone keypad into characters and strings.
 * Or, more specifically, allows a {@link TextInputItem} to be edited using a
 * standard phone keypad.
 */
public class MultiTapDecoder {

  /** The characters accessible for each digit. */
  private static final String[] KEYPAD_LETTERS = {
    "0", "1.", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
  };

  /** The editor in which we receive key events. */
  private final TextInputItem editor;

  /**
   * If true, digit keys cycle through KEYPAD_LETTERS instead of being appended as digits.
   */
  private final boolean multiTap;

  private boolean leftKeyDeletes;

  /**
   * The maximum interval between key events which should be considered as
   * related, measured in milliseconds.
   */
  private int multiTapTimeout = 1000;

  /** The most recent key event time. */
  private long lastKeyTime;

  /**
   * Digit of the last cycled key. Set to -1 after any other edit, so the next digit press starts a
   * new character.
   */
  private int lastKeyIndex;

  /* Zero-based index of the next character to cycle to. */
  private int cycleIndex;

  /**
   * Creates a new MultiTap object, which handles events in the given editor.
   * Does not affect the editor until a key is pressed.
   * @param multiTap if <code>true</code>, digit keys cycle through the
   *                      keypad letters instead of being appended directly
   * @param leftKeyDeletes if <code>true</code>, the left key (key type 3)
   *                            also removes the last character
   */
  public MultiTapDecoder(TextInputItem editor, boolean multiTap,
                         boolean leftKeyDeletes) {
    this.editor = editor;
    this.multiTap = multiTap;
    this.leftKeyDeletes = leftKeyDeletes;
  }

  /**
   * Returns the given string with its last character removed. If the given
   * string is empty, it is returned as is.
   * @param text the text from which to remove a character, may be empty but
   *        not null
   */
  private static String removeLastChar(String text) {
    int length = text.length();
    if (length != 0) {
      text = text.substring(0, length - 1);
    }
    return text;
  }

  /**
   * Returns true if the given char is a control char, false if it is not.
   * <p> For our purposes, spaces are not considered control chars;
   * everything below 32 is.
   */
  private static boolean isControlChar(char c) {
    return c < 32;
  }

  /**
   * Handles the given key down event, emulating a keypad text input
   * behaviour.
   *
   * @param e the key event to handle.
   * @return true if the key event was handled.
   */
  public boolean handleKey(InputEvent e) {
    int keyChar = e.getKeyChar();
    int keyType = e.getKeyCode();
    String text = editor.getText();
    String editString = null;

    // Character codes 8 and 127 are backspace and delete. Like the clear key, they remove the last
    // character.
    if (keyChar == 8 || keyChar == 127
        || keyType == ServiceLocator.TYPE_CLEAR) {
      editString = removeLastChar(text);
      lastKeyIndex = -1;
    } else if (InputUtil.isCharacterKey(keyChar)) {
      char c = (char) keyChar;
      if (multiTap && Character.isDigit(c)) {
        // c - '0' indexes KEYPAD_LETTERS; for example '7' gives 7, which is "pqrs7".
        editString = cycleChar(c - '0', text);
      } else if (!isControlChar(c)) {
        StringBuffer b = new StringBuffer();
        b.append(text);
        editString = b.append(c).toString();
        lastKeyIndex = -1;
      }
    } else if (leftKeyDeletes && keyType == 3) {
      editString = removeLastChar(text);
      lastKeyIndex = -1;
    }

    // Do something with the new edit string, if any.
    if (editString != null) {
      editor.setText(editString);
      return true;
    }
    // False means the text is unchanged and the caller may handle the key itself.
    return false;
  }

  /**
   * Computes a new character from a given keypad digit. Takes into account
   * whether the digit is cycling to next available character, or starting
   * anew.
   * @param digit the key that was pressed.
   * @return the string with the computed character appended to it.
   */
  private String cycleChar(int digit, String editString) {
    // Get the string of replacement characters for the given digit.
    String digitChars;
    long now = ServiceLocator.getInstance().getClock().getCurrentTime();

    // Example: pressing 2 twice within 1000 ms first appends 'a', then replaces it with 'b'.
    digitChars = KEYPAD_LETTERS[digit];

    // Handle multitap.
    if (digit == lastKeyIndex && (now - lastKeyTime) < multiTapTimeout) {
      // If we're within multitap time, assume the last thing typed was
      // a part of the multitap, and remove it.
      editString = removeLastChar(editString);
    } else {
      // Otherwise, reset multitap
      cycleIndex = 0;
    }

    // cycleIndex can go beyond the length, so we must account for this.
    int len = digitChars.length();
    // The modulo wraps the cycle: for "abc2" (length 4), a fifth press has cycleIndex 4 and gives
    // 'a' again.
    char c = digitChars.charAt(cycleIndex % len);

    // If this is the first character of the textfield, then it should be
    // capitalized.
    if (editString.length() == 0) {
      // Checked after removing the replaced character, so cycling the first character gives 'A',
      // 'B', 'C'. Digits are unchanged.
      c = Character.toUpperCase(c);
    }

    // Build the new edit string and return it.
    editString = new StringBuffer().append(editString).append(c).toString();
    cycleIndex++;
    // The timeout runs from the latest press, not from the start of the cycle.
    lastKeyTime = now;
    lastKeyIndex = digit;
    return editString;
  }
}
