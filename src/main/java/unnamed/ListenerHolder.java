package unnamed;

public class ListenerHolder implements ActionCallback
{
    private ActionCallback target;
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

    public ActionCallback getTarget()
    {
        return target;
    }

    public void setTarget(ActionCallback target)
    {
        this.target = target;
    }
}
