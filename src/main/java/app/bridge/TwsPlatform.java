/*
 * Drives the app-wide platform lifecycle. init creates the one instance, which registers a network
 * receiver and runs onPlatformStart on a background thread. That thread then installs a screen
 * receiver, sets the static initialized flag and sends a PLATFORM_READY local broadcast.
 * Screen-on, screen-off and time-tick broadcasts switch the login subscription's realtime mode and
 * the active subscription between running and stopped, and foreground and background calls do the
 * same through the lifecycle. destroyApp unregisters the network receiver and cleans up the app,
 * tears down login, connection, services and storage only when initialized, and can kill the
 * process.
 */
package app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.activity.base.DebugMenuController;
import atws.app.TwsApp;
import atws.shared.app.AppCache;
import atws.shared.app.AppInstance;
import atws.shared.app.AppLifecycle;
import atws.shared.app.AppStateUpdater;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.NetworkStateReciever;
import atws.shared.app.PlatformInitHelper;
import atws.shared.persistent.FileHelper;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.StorageInitializer;
import atws.shared.ui.component.GuardedWebView;
import atws.shared.ui.tooltip.TooltipManager;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.PipManager;

import branding.BrandingText;

import cleanup.PlatformCleanup;

import com.connection.connect.BaseConnectLogic;

import l8.StringUtils;

import control.LogoutOptions;

import java.util.Objects;

import layout.LayoutInitializer;

import login.LoginRequest;

import atws.shared.dialogs.ActivityDialogs;

import process.ProcessHelper;

import uibridge.UiBridge;
import uibridge.UiCallback;

import utils.AppHost;
import utils.AppSettings;
import utils.ServiceRegistry;
import utils.Logger2;
import utils.LoginEnvironment;

import v1.SessionTracker;

import ws.services.AggTradeDataServiceImpl;

public class TwsPlatform extends BaseTwsPlatform {
    /**
     * Written by the init thread and by tearDown, and read by isInitialized, isRunning and
     * destroyApp; volatile makes each write visible to those readers.
     */
    public static volatile boolean initialized;
    /**
     * Set once by init; a later init call finds it non-null, logs and returns without replacing
     * it.
     */
    public static TwsPlatform instance;
    public final NetworkStateReciever networkStateReceiver = new NetworkStateReciever();
    public final ActiveSubscription activeSubscription = new ActiveSubscription();
    /**
     * Null until the init thread finishes onPlatformStart, and reset to null by tearDown after it
     * is unregistered.
     */
    public volatile ScreenStateReceiver screenReceiver;

    public TwsPlatform(PlatformContext platformContext) {
        super(platformContext);
    }

    public static void setInitialized(boolean v) {
        initialized = v;
    }

    public static TwsApp getTwsApp() {
        return getTwsAppInstance();
    }

    public static TwsApp getTwsAppInstance() {
        return TwsApp.instance();
    }

    public static Context getAppContext() {
        return getTwsAppInstance().getApplicationContext();
    }

    /**
     * Synchronized, so two concurrent calls cannot both see a null instance and create two
     * platforms.
     */
    public static synchronized void init(final TwsPlatform.PlatformContext aContext) {
        if (instance != null) {
            Log.e("aTws", "Duplicate platform init call!");
            Logger2.logError("Duplicate platform init call!");
            return;
        }

        instance = new TwsPlatform(aContext);
        instance.startPlatformInit();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static TwsPlatform getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException before init has run, whereas getInstance returns null.
     */
    public static TwsPlatform requireInstance() {
        return Objects.requireNonNull(instance);
    }

    /**
     * Returns the value cached by onPlatformStart when there is one. Before that, it computes the
     * state from the stored and upgrade versions without caching it.
     */
    public static BaseTwsPlatform.UpgradeState getUpgradeState() {
        if (BaseTwsPlatform.getCachedUpgradeState() == null) {
            return computeUpgradeState(PersistentSettings2.registry.getLastVersion(), AppSettings.getInstance().getUpgradeVersion());
        }
        return BaseTwsPlatform.getCachedUpgradeState();
    }

    /**
     * An empty last version gives NEW_USER, equal versions give NORMAL, and anything else gives
     * UPGRADE. For example, last "x" with compile "y" gives UPGRADE, and a move to an older
     * version also counts as UPGRADE because only equality is compared.
     */
    public static UpgradeState computeUpgradeState(String aLastVersion, String aCompileVersion) {
        if (StringUtils.isEmpty(aLastVersion)) {
            return BaseTwsPlatform.UpgradeState.NEW_USER;
        } else if (StringUtils.areEqual(aLastVersion, aCompileVersion)) {
            return BaseTwsPlatform.UpgradeState.NORMAL;
        } else {
            return BaseTwsPlatform.UpgradeState.UPGRADE;
        }
    }

    public static void setScreenReceiver(TwsPlatform platform, ScreenStateReceiver screenReceiver) {
        platform.screenReceiver = screenReceiver;
    }

    public static void onTick(TwsPlatform platform) {
        platform.onTick();
    }

    /**
     * The screen receiver goes first so no screen or tick event reaches a platform being torn
     * down. It logs out, sending the logout message only when sendClientLogout is set.
     * initialized is cleared only after storage is destroyed.
     */
    public final void tearDown(boolean unconditional, boolean sendClientLogout) {
        // Unregistering first means tearDown can run only after the init thread has finished,
        // since the field is null before that.
        if (screenReceiver != null) {
            screenReceiver.unregister();
            screenReceiver = null;
        }

        // The logout goes first, while the connection can still carry the logout message.
        LoginClient loginClient = LoginClient.getInstance2();
        // unconditional and sendClientLogout are carried into LogoutOptions unchanged.
        loginClient.logoutAndDisconnect(new LogoutOptions().withSendLogout(sendClientLogout).withUnconditional(unconditional));
        // The logged-out flag is cleared again, so the next platform start logs in as usual.
        loginClient.resetLoggedOut();
        // Connection-level state goes first: the connect logic disconnects and clarifications are
        // cleared. After that the app instance, the service registry and finally shared storage
        // are reset.
        BaseConnectLogic.getInstance().disconnect();
        clarification.Clarifications.clear();

        AppInstance.reset();
        ServiceRegistry.getInstance().shutdown();
        ServiceRegistry.release();
        SharedPersistentStorage.destroy();

        initialized = false;
    }

    public final void startPlatformInit() {
        Log.i("aTws", "******* PLATFORM INIT**********");
        PlatformInitHelper.registerPlatform(this);

        TwsApp mainApplicationInstance = getTwsAppInstance();
        // Registered on the calling thread before the init thread starts; destroyApp unregisters
        // it whatever initialized says.
        mainApplicationInstance.registerReceiverCompat(networkStateReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), true);

        // onPlatformStart runs off the calling thread. The screen receiver and initialized are set
        // only after it returns, and PLATFORM_READY is broadcast last, so receivers of that
        // broadcast see isInitialized as true.
        Thread th = new Thread("Platform init") {
            @Override
            public void run() {
                try {
                    onPlatformStart();
                    setScreenReceiver(TwsPlatform.this, new ScreenStateReceiver());
                    setInitialized(true);
                    Logger2.logInfo("******* PLATFORM DONE**********", true);

                    Intent broadcast = new Intent("atws.app.service.PLATFORM_READY");
                    LocalBroadcastManager.getInstance(getTwsApp()).sendBroadcast(broadcast);
                } catch (Exception e) {
                    String errMsg = "Platform init error: " + e;
                    Logger2.logError(errMsg, e);
                    // Nothing to handle here. Let App crash.
                    throw new RuntimeException(e);
                }
            }
        };
        th.start();
    }

    public void onScreenOff() {
        // Screen off stops realtime, drops the connection callback and the active-subscription
        // state, then runs the same background handling as leaving the app.
        LoginSubscription loginSubscription = LoginClient.getInstance2().getSubscription();
        loginSubscription.setRealtime(false);
        loginSubscription.setConnectionCallback(null);
        ActiveSubscription.setActive(false);
        ActiveSubscription.setCallback(null);
        onEnterBackground();
    }

    public void onScreenOn() {
        LoginClient.getInstance2().getSubscription().setRealtime(true);
        ActiveSubscription.setActive(true);
        // Screen on restarts work only when an activity is in front. With the app in the
        // background, only the realtime and active flags are set.
        if (ActivityDialogs.getCurrentActivity() != null) {
            activeSubscription.start();
            getLifecycle().onResume();
        } else {
            Logger2.logDebug("Screen is turned on but aTws is in background");
        }
    }

    public final void onTick() {
        // On each time tick with no current activity, the active subscription is stopped and the
        // lifecycle paused; when an activity is present, nothing happens.
        if (ActivityDialogs.getCurrentActivity() == null) {
            activeSubscription.stop();
            getLifecycle().onPause();
        }
    }

    public void postInit() {
        Logger2.logInfo("platformPostInit()", true);
        // In trial mode, PostInitHelper is started and stopped straight away.
        if (control.ControlState.isTrialMode()) {
            postinit.PostInitHelper.start();
            postinit.PostInitHelper.stop();
        }

        TwsApp mainApplicationInstance = TwsApp.instance();
        mainApplicationInstance.setPostInitCallback(null);
        SessionTracker.reset();
        // The UI bridge callback reports main thread and ready on every call, and posts work
        // through postToUi.
        UiBridge.setCallback(new UiCallback() {
            @Override
            public boolean isMainThread() {
                return true;
            }

            @Override
            public void post(Runnable r) {
                BaseTwsPlatform.postToUi(r);
            }

            @Override
            public boolean isReady() {
                return true;
            }
        });

        Logger2.logInfo("platformPostInit() FINISHED", true);
    }

    @Override
    public void destroyApp(boolean unconditional, boolean killVM, boolean sendClientLogout) {
        // The call is logged only while the service registry has a session instance.
        if (ServiceRegistry.getSessionInstance() != null) {
            Logger2.logInfo(String.format("TwsPlatform.destroyApp(unconditional=%s, killVM=%s, sendClientLogout=%s, initialized=%s) called", unconditional, killVM, sendClientLogout, initialized), true);
        }

        TwsApp mainApplicationInstance = getTwsAppInstance();
        mainApplicationInstance.unregisterReceiver(networkStateReceiver);
        mainApplicationInstance.cleanup();
        UiBridge.clear();

        // Teardown runs only after init has completed, while the receiver removal and app cleanup
        // above happen either way.
        if (initialized) {
            Logger2.logInfo("TwsPlatform.onDestroy called on running app", true);
            tearDown(unconditional, sendClientLogout);
        }

        // When requested, the process is killed only after teardown has run.
        if (killVM) {
            BaseTwsPlatform.killProcess();
        }
    }

    @Override
    public boolean isRunning() {
        return initialized;
    }

    @Override
    public void onEnterBackground() {
        super.onEnterBackground();
        // While PipManager reports PIP as active, the subscription and lifecycle keep running and
        // only UiBridge is paused.
        if (!PipManager.isPipActive()) {
            activeSubscription.destroy();
            getLifecycle().onStop();
        }
        UiBridge.onPause();
    }

    @Override
    public void onEnterForeground() {
        super.onEnterForeground();
        // Foreground restarts the active subscription and resumes the lifecycle on every call,
        // unlike onScreenOn, which first checks for an activity.
        activeSubscription.start();
        getLifecycle().onResume();
        UiBridge.onResume();
    }

    @Override
    public void onPlatformStart() {
        // Runs on the init thread before the screen receiver exists and before initialized is set.
        PlatformCleanup.clear();
        AppInstance.initialize();
        super.onPlatformStart();
        ProcessHelper.start();
        Context ctx = getAppContext();
        BaseUIUtil.setDisplayDensity(ctx.getResources().getDisplayMetrics().density);
        LayoutInitializer.init();
        // Read before the settings writes that follow; this is the value compared by
        // computeUpgradeState below.
        String lastVersion = PersistentSettings2.registry.getLastVersion();
        PersistentSettings2.registry.setOsVersion(Build.VERSION.RELEASE);

        AppSettings settings = AppSettings.getInstance();
        PersistentSettings2.registry.setClientName(settings.getClientName());
        PersistentSettings2.registry.setClientVersion("8.4.831");
        PersistentSettings2.registry.setBuildDate("03/13/2025 10:14 AM");
        PersistentSettings2.registry.setBuildNumber("1.1820.1831");
        LoginRequest.setCallback(null);

        // Cached here, so getUpgradeState returns this value from now on. Only non-NORMAL states
        // are written to settings, by code name.
        BaseTwsPlatform.setCachedUpgradeState(computeUpgradeState(lastVersion, settings.getUpgradeVersion()));
        Logger2.logInfo("upgradeState=" + BaseTwsPlatform.getCachedUpgradeState());
        if (BaseTwsPlatform.getCachedUpgradeState() != BaseTwsPlatform.UpgradeState.NORMAL) {
            PersistentSettings2.registry.setUpgradeState(BaseTwsPlatform.getCachedUpgradeState().codeName());
        }

        GuardedWebView.setAcceptFileSchemeCookies();

        DebugMenuController.initDebugMenu();
        StorageInitializer.init(ctx);
        AppLifecycle.init();
        // Services are initialized and then started, and the agg-trade-data service is registered,
        // before the connection opens and the login environment is installed.
        ServiceRegistry.getInstance().initServices();
        ServiceRegistry.getInstance().startServices();
        oc.ServiceRegistry.register("agg-trade-data", new AggTradeDataServiceImpl());
        AppCache.clear();
        AppHost.setLoginTelemetry(new TwsLoginTelemetry());
        BaseConnectLogic.getInstance().connect();
        // PlatformServices is installed just before LoginBootstrap.start, so code started there
        // finds this environment in place.
        LoginEnvironment.install(new PlatformServices());
        LoginBootstrap.start();
        AppStateUpdater.update(null, true, null);

        BaseTwsPlatform.onInitComplete();

        if (AppSettings.getInstance().isBrandingEnabled()) {
            BrandingText.apply();
        }

        FileHelper.deleteNewsTempFiles(ctx);

        BaseClient client = BaseClient.getInstance();
        // BaseClient may be null at this point, and then its context setup is skipped.
        if (client != null) {
            client.setupContext(ctx);
        }

        // The launch flag receives the same cached upgrade state computed above.
        PersistentSettings2.registry.setLaunchFlag(BaseTwsPlatform.getCachedUpgradeState());
        TooltipManager.init();
        LoginClient.getInstance2().getSubscription().initLoginStates();
    }

    /**
     * Constructed on the init thread. The constructor registers the receiver for screen on, screen
     * off and time tick, and tearDown calls unregister to undo that.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        public ScreenStateReceiver() {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_TIME_TICK);
            TwsApp mainApplication = getTwsApp();
            mainApplication.registerReceiverCompat(this, filter, true);
        }

        public void unregister() {
            TwsApp mainApplication = getTwsApp();
            mainApplication.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each action is tested in turn; the filter built in the constructor limits incoming
            // actions to screen off, screen on and tick.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Logger2.logInfo("Screen is off", true);
                onScreenOff();
            }

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Logger2.logInfo("Screen is on", true);
                onScreenOn();
            }

            if (action.equals(Intent.ACTION_TIME_TICK)) {
                Logger2.logDebug("Tick");
                onTick(TwsPlatform.this);
            }
        }
    }
}
