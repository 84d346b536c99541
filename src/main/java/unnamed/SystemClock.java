/*
 * Time source whose start time and current time both read the system clock's current milliseconds
 * at each call.
 */
package unnamed;

public class SystemClock implements TimeSource
{
    public SystemClock()
    {
    }

    public long getStartTime()
    {
        return System.currentTimeMillis();
    }

    public long getCurrentTime()
    {
        return System.currentTimeMillis();
    }
}
