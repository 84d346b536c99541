package unnamed;

/**
 * Header names and values of a reply.
 */
public interface ResponseHeaders {
  /**
   * Names and values come as two separate arrays.
   */
  String[] getNames();

  String[] getValues();
}
