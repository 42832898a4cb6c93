/*
 * Registers a local broadcast receiver for the privacy mode change action when the lifecycle owner
 * is created, and unregisters it when the owner is destroyed. onChange runs for each such
 * broadcast in between.
 */
package utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bridge.TwsPlatform
import atws.shared.ui.component.PrivacyModeTextView

/** Runs the action on each change of the privacy mode while its lifecycle is created. */
class PrivacyModeObserver(private val onChange: () -> Unit) : DefaultLifecycleObserver {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = onChange()
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The registration is made on the app context, not on the owner, so onDestroy must run to
        // remove it; registering and unregistering use the same receiver object.
        LocalBroadcastManager.getInstance(TwsPlatform.getAppContext())
            .registerReceiver(receiver, IntentFilter(PrivacyModeTextView.ACTION_PRIVACY_MODE_CHANGED))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LocalBroadcastManager.getInstance(TwsPlatform.getAppContext()).unregisterReceiver(receiver)
    }
}
