package atws.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import auth.session.AuthDialogController;

import control.AppType;
import control.ControlState;

import impact.promo.ImpactPromoBottomSheet;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.TwsPlatform;
import app.bridge.TwsPlatformBridge;
import app.orders.ui2.ImpactPromoManager;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.persistent.PersistentSettings2;

import com.ibpush.service.PushListener;
import com.ibpush.service.PushService;

import utils.AppSettings;

/**
 * The application. On creation it hands the shared modules their navigator (TwsPlatformBridge),
 * then creates the platform (TwsPlatform.init, run through NavigationHolder.setPlatformContext),
 * whose set-up runs on its own thread and ends with the PLATFORM_READY broadcast; the post-init
 * step (TwsPlatform.postInit) runs when that broadcast arrives.
 */
public class TwsApp extends Application {

    public static final String PLATFORM_READY_ACTION = "atws.app.service.PLATFORM_READY";
    /** The settings read at the start, beside atws.server.host/port: the app type (atws, impact) and the switches on before any session ("dh_rest,hsbc"). */
    public static final String APP_TYPE_PROPERTY = "atws.app.type";
    public static final String SWITCHES_PROPERTY = "atws.switches";

    private static volatile TwsApp s_instance;
    /**
     * True once the process was started through the launcher screen (StartupActivity) rather
     * than restored into another screen.
     */
    private static volatile boolean s_correctStart;

    private final List<PushListener> m_pushListeners = new CopyOnWriteArrayList<>();
    private volatile Runnable m_postInitCallback;
    private volatile Intent m_pendingIntent;
    private PushService m_pushService;
    private PowerManager.WakeLock m_receiverWakeLock;

    private final BroadcastReceiver m_platformReadyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Runnable callback = m_postInitCallback;
            if (callback != null) {
                callback.run();
            }
        }
    };

    public static TwsApp instance() {
        return s_instance;
    }

    public static boolean isCorrectStart() {
        return s_correctStart;
    }

    /**
     * The launcher screen reports that it started the process.
     */
    public static void setCorrectStart(boolean correctStart) {
        s_correctStart = correctStart;
    }

    /**
     * Whether push notifications are switched on in the settings.
     */
    public static boolean isPushEnabled() {
        return PersistentSettings2.registry.isPushEnabled();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String type = System.getProperty(APP_TYPE_PROPERTY);
        AppType.setCurrentApp(type == null ? AppType.ATWS : AppType.valueOf(type.toUpperCase(Locale.ROOT)));
        for (String name : System.getProperty(SWITCHES_PROPERTY, "").split(",")) {
            if (!name.isBlank()) {
                ControlState.set(name.trim(), true);
            }
        }
        // App settings load from (and save to) the application's preferences.
        AppSettings.getInstance().attach(this);
        s_instance = this;
        // The platform start and the login subscription's statics read the device settings.
        PersistentSettings2.initialize(this);
        NavigationHolder.setNavigator(new TwsPlatformBridge());
        ImpactPromoManager.setPresenter(ImpactPromoBottomSheet.Presenter.INSTANCE);
        // The PIN and fingerprint dialogs of the session's authentication.
        AuthDialogController.initialize(this);
        setPostInitCallback(() -> {
            TwsPlatform platform = TwsPlatform.getInstance();
            if (platform != null) {
                platform.postInit();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(m_platformReadyReceiver, new IntentFilter(PLATFORM_READY_ACTION));
        NavigationHolder.setPlatformContext(BaseTwsPlatform.PlatformContext.TwsApp);
    }

    /**
     * The step run once the platform is ready; the platform clears it when it ran.
     */
    public void setPostInitCallback(Runnable callback) {
        m_postInitCallback = callback;
    }

    /**
     * An intent to open once the user is logged in (e.g. a link the app was started with); null
     * clears it.
     */
    public void setPendingIntent(Intent intent) {
        m_pendingIntent = intent;
    }

    /**
     * Registers the receiver for the whole process. With obtainWakeLock the device is kept awake
     * while the receiver handles a broadcast.
     */
    public void registerReceiverCompat(final BroadcastReceiver receiver, IntentFilter filter, boolean obtainWakeLock) {
        BroadcastReceiver target = receiver;
        if (obtainWakeLock) {
            target = new WakeLockReceiver(receiver);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(target, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(target, filter);
        }
        if (target != receiver) {
            m_wrappedReceivers.add((WakeLockReceiver) target);
        }
    }

    private final List<WakeLockReceiver> m_wrappedReceivers = new CopyOnWriteArrayList<>();

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        for (WakeLockReceiver wrapped : m_wrappedReceivers) {
            if (wrapped.m_target == receiver) {
                m_wrappedReceivers.remove(wrapped);
                super.unregisterReceiver(wrapped);
                return;
            }
        }
        super.unregisterReceiver(receiver);
    }

    private final class WakeLockReceiver extends BroadcastReceiver {
        private final BroadcastReceiver m_target;

        WakeLockReceiver(BroadcastReceiver target) {
            m_target = target;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager.WakeLock wakeLock = receiverWakeLock();
            if (wakeLock != null) {
                wakeLock.acquire(10_000L);
            }
            try {
                m_target.onReceive(context, intent);
            } finally {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }

    private synchronized PowerManager.WakeLock receiverWakeLock() {
        if (m_receiverWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                m_receiverWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "atws:receiver");
                m_receiverWakeLock.setReferenceCounted(true);
            }
        }
        return m_receiverWakeLock;
    }

    /**
     * Push listeners are handed to the push service when the app has one.
     */
    public void registerPushListener(PushListener listener) {
        if (listener != null && !m_pushListeners.contains(listener)) {
            m_pushListeners.add(listener);
        }
    }

    /**
     * The push service of the app; this build has none, so push is off.
     */
    public PushService getPushService() {
        return m_pushService;
    }

    /**
     * Undoes what the app set up for the platform (the platform is being destroyed).
     */
    public void cleanup() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(m_platformReadyReceiver);
        m_pushListeners.clear();
        m_pendingIntent = null;
        m_postInitCallback = null;
    }
}
