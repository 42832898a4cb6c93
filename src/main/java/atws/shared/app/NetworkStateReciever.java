package atws.shared.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hears network connectivity changes: when the network comes back while the user is logged in
 * and the connection is not active, the client reconnects.
 */
public class NetworkStateReciever extends BroadcastReceiver {
    private static volatile boolean s_networkAvailable = true;

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        boolean cameBack = available && !s_networkAvailable;
        s_networkAvailable = available;
        BaseClient client = BaseClient.getInstance();
        if (cameBack && client != null && !client.isLoggedOut() && !client.isConnectionActive()) {
            client.reconnectNow();
        }
    }
}
