package unnamed;

public interface ViewCallbacks {
  public Object getContent();

  public void onShow();

  public void onHide();

  public void bind(ResultCallback2 responseInfo);
}
