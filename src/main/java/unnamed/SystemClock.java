package unnamed;

public class SystemClock implements TimeSource
{
    public SystemClock()
    {
    }

    public long currentTime()
    {
        return System.currentTimeMillis();
    }

    public long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }
}
