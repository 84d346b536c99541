package unnamed;

import com.google.orkut.ui.views.LoginActionListener;
import com.google.orkut.ui.views.LoginView;

public class LoginResultListener implements ValueListener
{
    private final LoginActionListener listener;

    public LoginResultListener(LoginActionListener listener)
    {
        this.listener = listener;
    }

    public void onValue(final Object value)
    {
        UiThread.callLater(new Runnable() {
            private final LoginResultListener owner;
            private final Object result;

            {
                owner = LoginResultListener.this;
                result = value;
            }
            public void run(){
                
                LoginView.handleLoginResult(LoginActionListener.getLoginView(getListener(owner)), (String)result);
            }
        });
    }

    public static LoginActionListener getListener(LoginResultListener resultListener)
    {
        return resultListener.listener;
    }
}
