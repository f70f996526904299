package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import core.AppContext;

/** The device's network state: 1 when there is no connection, 0 when there is one. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static int getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 0 : 1;
    }
}
