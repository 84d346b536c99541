package unnamed;

public class ListenerHolder implements ResultCallback2
{
    private ResultCallback2 target;
    private final Object lock;

    public ListenerHolder(Object lock)
    {
        this.lock = lock;
    }

    public void onResult(ActionId command, Object result)
    {
        synchronized (lock)
        {
            if(target != null)
            {
                target.onResult(command, result);
            }
        }
    }

    public ResultCallback2 getTarget()
    {
        return target;
    }

    public void setTarget(ResultCallback2 target)
    {
        this.target = target;
    }
}
