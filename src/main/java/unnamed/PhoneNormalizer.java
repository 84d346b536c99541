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
            if ((tempBuf.length() > 0) && (tempBuf.charAt(0) == '+'))
                start = 1;
            if ((tempBuf.length() > start) && PhoneValidator.isDigitsFrom(tempBuf, start)) {
                phone = tempBuf.toString();
                return phone;
            }
        }
        return "";
    }
    public static boolean sameText(String comment1, String comment2) {
        return comment1.equals(comment2);
    }
}
