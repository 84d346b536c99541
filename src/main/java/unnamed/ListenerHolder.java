/*
 * Forwards each result to a replaceable target ActionListener while holding the lock object given
 * at construction. A result that arrives while no target is set is dropped.
 */
package unnamed;

public class ListenerHolder implements ActionListener
{
    private ActionListener target;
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

    public ActionListener getTarget()
    {
        return target;
    }

    public void setTarget(ActionListener target)
    {
        this.target = target;
    }
}
