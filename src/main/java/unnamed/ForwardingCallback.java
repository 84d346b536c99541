package unnamed;

public class ForwardingCallback implements TextInputItem {
	private final TextInputItem delegate;
    private final ListenerHolder contextHolder;
    
    public ForwardingCallback(TextInputItem delegate, Object context) {
        this.delegate = delegate;
        this.contextHolder = new ListenerHolder(context);
        ActionListener existingListener = delegate.getListener();
        delegate.setListener((ActionListener) null);
        setListener(existingListener);
    }

    public void show() {
        delegate.show();
    }

    public ActionListener getListener() {
        if (delegate.getListener() != null) {
            return contextHolder.getTarget();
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
        contextHolder.setTarget(listener);
        delegate.setListener(listener != null ? contextHolder : null);
    }

    public void setFlags(int height) {
        delegate.setFlags(height);
    }
    
    public void setMaxSize (int width) {
        delegate.setMaxSize (width);
    }
    
    public void setText(String title) {
        delegate.setText(title);
    }
}
