package unnamed;

public class ConsoleLogger extends BaseLogger {

  public void printLine(String line) {
    System.err.println(line);
  }

  public void log(Object info, Throwable th, int priority, String category, String tag, int depthOffset) {
    if (isLoggable(priority, category, tag)) {
      super.log(info, th, priority, category, tag, depthOffset);
      if (th != null) {
        th.printStackTrace();
      }
    }
  }

}
