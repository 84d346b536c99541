package unnamed;

/**
 * A helper class for validating phone numbers.
 */
public class PhoneValidator {
  /**
   * Determines if the given string buffer has only digits starting at startPos.
   * @param phoneNumber the string buffer to check
   * @param startPos the index of the first char to start checking
   * @return true if all chars from startPos on are digits
   */
  public static boolean isDigitsFrom(StringBuffer phoneNumber, int startPos) {
    int len = phoneNumber.length();
    // Returns true when startPos is at or past the end; a negative startPos makes charAt throw.
    for (int i = startPos; i < len; i++) {
      char c = phoneNumber.charAt(i);
      if (!Character.isDigit(c)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks if c is a lower or upper case letter.
   * @param c the char to check
   * @return true if c is a lower or upper case letter
   */
  public static boolean isAsciiLetter(char c) {
    // Any character the platform classes as lower or upper case passes; digits and punctuation do
    // not.
    return Character.isLowerCase(c) || Character.isUpperCase(c);
  }
}
