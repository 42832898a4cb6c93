/*
 * Exposes the application, its platform, the push service and listener, and broadcast receiver
 * registration.
 */
package atws.shared.dialogs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import atws.shared.app.BaseTwsPlatform;

import com.ibpush.service.PushListener;
import com.ibpush.service.PushService;

public interface AppServices {
    Application getApplication();

    BaseTwsPlatform getPlatform();

    PushService getPushService();

    boolean isPushEnabled();

    void registerPushListener(PushListener listener);

    /**
     * exported says whether other apps may send broadcasts to this receiver.
     */
    void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, boolean exported);
}
