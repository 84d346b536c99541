/*
 * Exposes a view object, show and hide notifications and an action listener setter.
 */
package unnamed;

public interface ViewCallbacks {
  public Object getView();

  public void onShow();

  public void onHide();

  public void setListener(ActionListener listener);
}
