/*
 * Formats each log record into one text line and hands it to writeLine, which subclasses
 * implement. The constructor reads the threshold level and the thread and time switches from
 * LogConfig once, and a record is written only when its level is at or above that threshold. Both
 * log methods build the line in one shared StringBuffer under its lock, then call writeLine after
 * releasing it.
 */
package unnamed;

public abstract class AbstractLogger implements LogWriter {

  private int level;
  private final boolean logThread;
  private final boolean logTime;

  private final long startTime;

  private StringBuffer buffer = new StringBuffer(256);  // all access synchronized


  public AbstractLogger() {
    this.level = LogConfig.getLevel(5);
    this.logThread = LogConfig.isThreadEnabled();
    this.logTime = LogConfig.isTimeEnabled();
    startTime = System.currentTimeMillis();
  }


  public String threadName() {
    return Thread.currentThread().toString();
  }


  public int elapsedMillis() {
    // The difference is cast to int, which keeps only the low 32 bits, so after Integer.MAX_VALUE
    // milliseconds (about 24.8 days) the value wraps.
    return (int) (System.currentTimeMillis() - startTime);
  }


  public abstract void writeLine(String line);


  public boolean isLoggable(int level, String className, String methodName) {
    // Only the level is compared: with a threshold of 3, level 2 is refused and levels 3 and 4 are
    // accepted.
    return this.level <= level;
  }


  public void log(Object message, int level, String className, String methodName, int lineNumber) {
    if (this.level > level) {
      return;
    }
    String output;
    synchronized (buffer) {
      try {
        // With thread and time both on, a line looks like [NAME:thread:1234] Cls#run@42: text, and
        // a null className leaves out the class part.
        buffer.append('[').append(LogConfig.getLevelName(level));
        if (logThread) {
          buffer.append(':').append(threadName());
        }
        if (logTime) {
          buffer.append(':').append(elapsedMillis());
        }
        buffer.append(']');
        if (className != null) {
          buffer.append(' ').append(className).append('#').append(methodName);
          buffer.append('@').append(lineNumber);
        }
        buffer.append(": ").append(message);
        output = buffer.toString();
      } finally {
        // Clearing in finally leaves the shared buffer empty for the next caller even when
        // appending the message throws.
        buffer.setLength(0);
      }
    }
    // Called outside the lock so a slow writeLine does not hold the buffer.
    writeLine(output);
  }


  public void logThrowable(Object label, Throwable throwable,
                           int level, String className, String methodName, int lineNumber) {
    if (this.level > level) {
      return;
    }
    String output;
    synchronized (buffer) {
      try {
        buffer.append('[').append(LogConfig.getLevelName(level));
        buffer.append(":EXCEPTION]");
        if (className != null) {
          buffer.append(' ').append(className).append('#').append(methodName);
          buffer.append('@').append(lineNumber);
        }
        buffer.append(": ").append(label);
        buffer.append(": ").append(throwable);
        output = buffer.toString();
      } finally {
        buffer.setLength(0);
      }
    }
    writeLine(output);
  }
}
