package hooks;

import androidx.fragment.app.FragmentManager;
import callbacks.LoginCallback;

public interface LoginHook {
    boolean isLoggedIn();

    void showLogin(FragmentManager manager, String source, LoginCallback callback);
}
