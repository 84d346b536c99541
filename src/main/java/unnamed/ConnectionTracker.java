package unnamed;

/**
 * Is told how the connections it opened went.
 */
public interface ConnectionTracker {

  /**
   * Records the result of a finished connection.
   *
   * @param success true if the server answered with success
   */
  void recordResult(boolean success);

  /** Records a connection that failed or was refused. */
  void recordFailure();
}
