/*
 * One-shot receiver that loads the SSO link for its subscription when the broadcast it was
 * registered for arrives.
 */
package atws.activity.melneno.restapiwebapp.am

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Loads the SSO link once the connection is restored
 */
class SsoConnectionRestoredReceiver(
    private val lbm: LocalBroadcastManager, private val subscription: Gen2WebViewSubscription,
    private val activity: Activity
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Unregistering first keeps later broadcasts from loading the link again.
        lbm.unregisterReceiver(this)
        subscription.loadSsoLink(activity)
    }
}
