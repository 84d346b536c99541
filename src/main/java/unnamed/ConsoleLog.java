package unnamed;

/**
 * Logger that writes to System.out.
 */
public class ConsoleLog extends AbstractLogger {
  @Override public void writeLine(String line) {
    // Each line is printed as is, followed by the platform line separator.
    System.out.println(line);
  }
}
