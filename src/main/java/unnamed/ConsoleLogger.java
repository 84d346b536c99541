package unnamed;

public class ConsoleLogger extends AbstractLogger {

  public void writeLine(String line) {
    System.err.println(line);
  }

  public void logThrowable(Object info, Throwable th, int priority, String category, String tag, int depthOffset) {
    if (isLoggable(priority, category, tag)) {
      super.logThrowable(info, th, priority, category, tag, depthOffset);
      if (th != null) {
        th.printStackTrace();
      }
    }
  }

}
