package unnamed;

/**
 * String 클래스에 대한 Helper 메소드들을 정의한다.
 */
public final class StringUtil {
  /** Disallow instantiation. */
  private StringUtil() {}

  /**
   * Utf-8 표현형으로 바뀐 문자열의 길이를 구한다.
   */
  public static int utf8Length(String text) {
    int length = 0;
    int textLength = text.length();
    for (int i = 0; i < textLength; i++) {
      char c = text.charAt(i);
      if (c > '\u0000' && c < '\u0080') {
        length += 1;
      } else if (c < '\u0800') {
        length += 2;
      } else {
        length += 3;
      }
    }
    return length;
  }
}
