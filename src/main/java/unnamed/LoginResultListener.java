package unnamed;

import com.google.orkut.ui.views.LoginActionListener;
import com.google.orkut.ui.views.LoginView;

public class LoginResultListener implements ResultListener
{
    private final LoginActionListener listener;

    public LoginResultListener(LoginActionListener listener)
    {
        this.listener = listener;
    }

    public void onResult(final Object value)
    {
        UiThread.enqueue(new Runnable() {
            private final LoginResultListener owner;
            private final Object result;

            {
                owner = LoginResultListener.this;
                result = value;
            }
            public void run(){
                
                LoginView.handleLoginResultOf(LoginActionListener.getView(getListener(owner)), (String)result);
            }
        });
    }

    public static LoginActionListener getListener(LoginResultListener resultListener)
    {
        return resultListener.listener;
    }
}
