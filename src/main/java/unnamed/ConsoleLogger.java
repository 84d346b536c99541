package unnamed;

public class ConsoleLogger extends AbstractLogger {

  public void writeLine(String line) {
    System.err.println(line);
  }

  public void logThrowable(Object label, Throwable throwable, int level, String className, String methodName, int lineNumber) {
    // The stack trace is printed only when the level passes isLoggable, and only after the base
    // class has logged the label.
    if (isLoggable(level, className, methodName)) {
      super.logThrowable(label, throwable, level, className, methodName, lineNumber);
      if (throwable != null) {
        throwable.printStackTrace();
      }
    }
  }

}
