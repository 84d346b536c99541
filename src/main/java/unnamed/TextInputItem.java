package unnamed;

/**
 * Contract for a text input that can be sized, given flags, shown, read back and tied to an
 * ActionListener.
 */
public interface TextInputItem {
    void setMaxSize(int count);
    void setFlags(int flags);
    int getFlags();
    
    void show();
    
    String getText();
    void setText(String text);
    void setListener(ActionListener listener);
    ActionListener getListener();
    ActionId getOkItem();
}
