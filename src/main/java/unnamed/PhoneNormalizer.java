/*
 * Strips dashes, spaces and parentheses from a phone number. It returns what remains only if,
 * after an optional leading '+', that remainder passes PhoneValidator.isDigitsFrom; otherwise, and
 * for null, it returns an empty string.
 */
package unnamed;

public class PhoneNormalizer {
    public static String normalizePhone(String phone) {
        if (phone != null) {
            StringBuffer tempBuf = new StringBuffer(phone);
            InputUtil.replaceAll("-", "", tempBuf);
            InputUtil.replaceAll(" ", "", tempBuf);
            InputUtil.replaceAll("(", "", tempBuf);
            InputUtil.replaceAll(")", "", tempBuf);
            int start = 0;
            // Example: "+1 (555) 123-4567" becomes "+15551234567" and is checked from index 1.
            if ((tempBuf.length() > 0) && (tempBuf.charAt(0) == '+'))
                start = 1;
            if ((tempBuf.length() > start) && PhoneValidator.isDigitsFrom(tempBuf, start)) {
                return tempBuf.toString();
            }
        }
        return "";
    }
    public static boolean sameText(String text1, String text2) {
        return text1.equals(text2);
    }
}
