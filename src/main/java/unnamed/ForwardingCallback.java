package unnamed;

public class ForwardingCallback implements TextInputItem {
	private final TextInputItem delegate;
    private final ListenerHolder contextHolder;
    
    public ForwardingCallback(TextInputItem delegate, Object context) {
        this.delegate = delegate;
        this.contextHolder = new ListenerHolder(context);
        ResultCallback2 existingListener = delegate.getListener();
        delegate.setListener((ResultCallback2) null);
        setListener(existingListener);
    }

    public void repaint() {
        delegate.repaint();
    }

    public ResultCallback2 getListener() {
        if (delegate.getListener() != null) {
            return contextHolder.getTarget();
        } else {
            return null;
        }
    }

    public int getHeight() {
        return delegate.getHeight();
    }

    public ActionId getBackCommand() {
        return delegate.getBackCommand();
    }

    public String getTitle() {
        return delegate.getTitle();
    }

    public void setListener(ResultCallback2 listener) {
        contextHolder.setTarget(listener);
        delegate.setListener(listener != null ? contextHolder : null);
    }

    public void setHeight(int height) {
        delegate.setHeight(height);
    }
    
    public void setWidth (int width) {
        delegate.setWidth (width);
    }
    
    public void setTitle(String title) {
        delegate.setTitle(title);
    }
}
