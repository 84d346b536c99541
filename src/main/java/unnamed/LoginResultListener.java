/*
 * Hands a login result to LoginView on the UI thread, finding the view through the wrapped
 * LoginActionListener. The value is cast to String inside the queued Runnable, so a value of the
 * wrong type fails there, on the UI thread, rather than in onResult.
 */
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
            public void run(){
                
                LoginView.handleLoginResultOf(LoginActionListener.getView(listener), (String)value);
            }
        });
    }

    public static LoginActionListener getListener(LoginResultListener resultListener)
    {
        return resultListener.listener;
    }
}
