package unnamed;

/**
 * Wraps a TextInputItem and forwards every call to it. The delegate's listener is replaced by a
 * ListenerHolder, created with the given lock, which stores the real target listener.
 */
public class ForwardingTextInput implements TextInputItem {
	private final TextInputItem delegate;
    private final ListenerHolder listenerHolder;
    
    public ForwardingTextInput(TextInputItem delegate, Object lock) {
        this.delegate = delegate;
        this.listenerHolder = new ListenerHolder(lock);
        // A listener already set on the delegate is taken over: it is cleared on the delegate and
        // reinstalled through setListener, so it ends up behind the holder.
        ActionListener existingListener = delegate.getListener();
        delegate.setListener(null);
        setListener(existingListener);
    }

    public void show() {
        delegate.show();
    }

    public ActionListener getListener() {
        // A null listener on the delegate means none is set; otherwise the holder's target is
        // returned, never the holder itself.
        if (delegate.getListener() != null) {
            return listenerHolder.getTarget();
        } else {
            return null;
        }
    }

    public int getFlags() {
        return delegate.getFlags();
    }

    public ActionId getOkItem() {
        return delegate.getOkItem();
    }

    public String getText() {
        return delegate.getText();
    }

    public void setListener(ActionListener listener) {
        listenerHolder.setTarget(listener);
        // A null listener detaches the holder from the delegate entirely.
        delegate.setListener(listener != null ? listenerHolder : null);
    }

    public void setFlags(int flags) {
        delegate.setFlags(flags);
    }
    
    public void setMaxSize (int count) {
        delegate.setMaxSize (count);
    }
    
    public void setText(String text) {
        delegate.setText(text);
    }
}
