/*
 * Adapts the base push connection handler to this app. It provides context setup, connection
 * parameters, the shared PushConnectionLogic, the job service class and storage of suppressed
 * message IDs, and it reacts to auth errors, missing farms, disconnects and incoming messages.
 * Incoming JSON is handled in a Runnable posted through BaseTwsPlatform.post: it is parsed, and
 * the object under its "ibllc" key is passed to PushMessageProcessor together with the title and
 * message text. Static helpers read the registration IDs kept in LocalDataStore and the
 * battery-optimization exemption to decide whether to register, and to build diagnostic text.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import atws.lorvavia.LorvaViaPushHelper;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.ibpush.TwsPushJobSchedulerService;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentStorage;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.util.DebugEvents;
import atws.shared.util.LogUtil;

import auth.session.BaseTokenProvider;

import com.connection.auth2.AuthTokenData;
import com.connection.connect.ConnectLogic;
import com.connection.fix.FixUtils;
import com.ibpush.service.BasePushConnectionHandler;
import com.ibpush.service.PushConnectParams;
import com.ibpush.service.PushJobSchedulerService;
import com.ibpush.service.PushUtils;

import common.FeatureFlags;

import l8.StringUtils;

import db.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lorvavia.LocalDataStore;

import session.LoginContext;

import notifications.PushFeature;
import notifications.PushMessageProcessor;

import org.json.JSONObject;

import atws.shared.dialogs.NavigationHolder;

import utils.AppSettings;
import utils.Logger2;
import utils.TextUtils2;

public class IBPushConnectionHandler extends BasePushConnectionHandler {
    public IBPushConnectionHandler(Context context) {
        super(context);
    }

    @Override
    public void initContext() {
        // NavigationHolder must be initialized first, because persistent storage takes its context
        // from NavigationHolder. Storage is initialized only when no shared instance exists yet,
        // so repeated calls do not initialize it again.
        NavigationHolder.init( BaseTwsPlatform.PlatformContext.IBPush );
        if (SharedPersistentStorage.getInstance() == null) {
            PersistentStorage.initialize(NavigationHolder.instance().getContext());
        }
        NavigationHolder.onInitialized();
    }

    @Override
    public void onAuthError(String error) {
        // The connection is stopped before the stored SST is cleared. Both stored registration IDs
        // are then erased before LorvaViaPushHelper is asked to register again if needed.
        stopConnection();
        BasePushConnectionHandler.logPush(String.format("onAuthError - removing SST & Endpoint due \"%s\"", error), true);
        BaseClient client = BaseClient.getInstance();
        // Without a client, a new SstAccessController is used. It reaches the same shared SST
        // storage through getStorage, so clearing still takes effect.
        SstAccessController sstAccessController = (client != null) ? client.getSeamlessTokens() : null;
        (sstAccessController == null ? new SstAccessController() : sstAccessController).clearTokenData();
        LocalDataStore store = new LocalDataStore(NavigationHolder.instance().getContext());
        store.putString("GcmRegistrationId", null);
        store.putString("LastSentGcmRegistrationId", null);
        LorvaViaPushHelper.registerForPushIfNeeded();
    }

    @Override
    public void saveSuppressedMessageIds(List suppressedPushMessageIds) {
        // The IDs are joined with FixUtils.SEPARATOR, and loadSuppressedMessageIds splits on the
        // same separator, so the two must stay in step. An ID that contains the separator would
        // come back as two IDs.
        PersistentSettings2.PersistentSettingsRegistry.setSuppressedPushMessageIds( Logger2.join( suppressedPushMessageIds, FixUtils.SEPARATOR));
    }

    @Override
    public ConnectLogic getConnectLogic() {
        return PushConnectionLogic.getOrCreateInstance(NavigationHolder.instance().getContext());
    }

    @Override
    public Class getJobServiceClass() {
        return TwsPushJobSchedulerService.class;
    }

    @Override
    public void onNoSuchFarmSuppressTimeOver() {
        // Setting the value to 0 ends the suspension recorded by onNoSuchFarm before the reconnect
        // is attempted.
        PersistentSettings2.PersistentSettingsRegistry.setIbPushSuspendedUntil(0L);
        BasePushConnectionHandler.logPush(String.format("onNoSuchFarmSuppressTimeOver: cleanup time-stamp"), true);
        reconnect();
    }

    @Override
    public void onNoSuchFarm() {
        stopConnection();
        // The suspension lasts until now plus SUSPEND_TIME. The log shows whole hours because
        // toHours truncates: a suspend time of 5,400,000 ms is logged as 1 hour.
        long suspendTime = SUSPEND_TIME;
        long nextAttempt = System.currentTimeMillis() + suspendTime;
        PersistentSettings2.PersistentSettingsRegistry.setIbPushSuspendedUntil(nextAttempt);
        BasePushConnectionHandler.logPush(String.format("onNoSuchFarm: suspended IBPush connect for %s hours. Next attempt happens after %s",
                TimeUnit.MILLISECONDS.toHours(suspendTime),
                PushConnectParams.DATE_FORMAT.format(new Date(nextAttempt))
        ), true);
        // A job is scheduled after the connection is stopped, so that later work runs through
        // TwsPushJobSchedulerService.
        PushJobSchedulerService.scheduleJob(getContext());
    }

    @Override
    public void onDisconnect(final String reason) {
        // Debug events are posted only while push debugging is enabled; otherwise this callback
        // does nothing.
        if (PersistentSettings2.PersistentSettingsRegistry.isPushDebugEnabled() ) {
            BaseTwsPlatform.post(new Runnable() {
                @Override
                public void run() {
                    DebugEvents.post("IntPushDispatcher", "onDisconnect", "fail: " + reason);
                }
            });
        }
    }

    @Override
    public void onAuthCompleted() {
        if (PersistentSettings2.PersistentSettingsRegistry.isPushDebugEnabled() ) {
            BaseTwsPlatform.post(new Runnable() {
                @Override
                public void run() {
                    DebugEvents.post("IntPushDispatcher", "IntPushDispatcher", "onAuthCompleted");
                }
            });
        }
    }

    @Override
    public List loadSuppressedMessageIds() {
        String suppressedPushMessageIdsJson = PersistentSettings2.PersistentSettingsRegistry.getSuppressedPushMessageIds();
        // A null or empty stored string yields an empty list. Otherwise the split result is copied
        // into a new ArrayList.
        return StringUtils.isEmpty(suppressedPushMessageIdsJson) ? new ArrayList() : new ArrayList(TextUtils2.split(suppressedPushMessageIdsJson, FixUtils.SEPARATOR));
    }

    @Override
    public void onPushMessageJson(final String json) {
        // The full raw JSON is written to the log before any parsing.
        LogUtil.logInfo("onPushMessageJson() json=" + json);

        BaseTwsPlatform.post(new Runnable() {
            @Override
            public void run() {
                if (PersistentSettings2.PersistentSettingsRegistry.isPushDebugEnabled() ) {
                    DebugEvents.post("IntPushDispatcher", "IntPushDispatcher", "PushMessage: " + json);
                }
                JSONObject message = PushMessageProcessor.parse(json);

                // If parse returns null, the message is dropped, and nothing beyond the info log
                // above is recorded.
                if ( message != null) {
                    // A missing title or message becomes an empty string instead of an exception,
                    // so processing continues.
                    String title = getStringField(message, "title");
                    String text = getStringField(message, "message");

                    JSONObject data = ibllcChildOf(IBPushConnectionHandler.this, message);

                    // Messages without an "ibllc" object are logged as errors and are not
                    // processed.
                    if ( data != null ) {
                        PushMessageProcessor.process(title, text, data);
                    } else {
                        LogUtil.logError("processPushMessageJson: no json child object found: " + json, null);
                    }
                }
            }
        });
    }

    public static JSONObject ibllcChildOf(IBPushConnectionHandler handler, JSONObject message) {
        return handler.getIbllcChild(message);
    }
    
    public static String getStringField(JSONObject message, String key) {
        return getStringOrEmpty(message, key);
    }

    /**
     * Any exception from getString, such as the JSONException thrown for a missing key, yields an
     * empty string.
     */
    public static String getStringOrEmpty( JSONObject message, String key ) {
        try {
            return message.getString(key);
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * A missing "ibllc" key, or a value that is not a JSON object, yields null instead of an
     * exception.
     */
    public final JSONObject getIbllcChild( JSONObject message) {
        JSONObject data;
        try {
            data = message.getJSONObject("ibllc");
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    public void reconnectImmediately() {
        // Passes a delay of zero to the base scheduling method.
        scheduleReconnect(0L);
    }

    @Override
    public PushConnectParams createConnectParams() {
        // The client's seamless token provider is preferred. A new SstAccessController is the
        // fallback, and it reads the same shared token storage.
        BaseClient client = BaseClient.getInstance();
        BaseTokenProvider tokenProvider = (client!=null) ? client.getSeamlessTokens() : null ;
        if (tokenProvider == null) {
            tokenProvider = new SstAccessController();
        }

        PushConnectParams builder = new PushConnectParams();
        AuthTokenData sstAuthTokenData = tokenProvider.readPersistedToken();

        String fallbackServer = PersistentSettings2.PersistentSettingsRegistry.getPushFallbackServer();
        String tz = TimeZoneUtils.getTimeZoneId(LoginContext.getTimeZone());
        // The server comes from the persisted fallback server setting, the time zone from the
        // login context, the app name and version from AppSettings, and the client ID from
        // persisted settings.
        builder.setServer(fallbackServer).setToken(sstAuthTokenData).setAppName(AppSettings.getInstance().getAppName()).setAppVersion(AppSettings.getInstance().getAppVersion()).setTimeZone(tz).setClientId(PersistentSettings2.PersistentSettingsRegistry.getPushClientId());
        return builder;
    }

    /**
     * Returns true only when the push feature is enabled and the chosen stored ID passes
     * PushUtils.isValidId. exactId selects the last sent ID instead of the registered one.
     */
    public static boolean getGcmRegistered(Context context, boolean exactId) {
        boolean local = PushFeature.isEnabled();

        LocalDataStore localDataStore = new LocalDataStore(context);
        String id  = localDataStore.getString(exactId ? "LastSentGcmRegistrationId" : "GcmRegistrationId" );

        return local && PushUtils.isValidId(id);
    }
    
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // The default is true, so if the PowerManager query throws, the app is reported as exempt
        // and shouldRegisterIbPush returns false.
        boolean state = true;
        try {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            state = pm.isIgnoringBatteryOptimizations(packageName);
        } catch (Throwable t) {
            PushJobSchedulerService.logError("Failed to check Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", t, "TwsPushConnectionHandler:");
        }
        
        return state;
    }
    
    public static boolean shouldRegisterIbPush(Context context, boolean exactId) {
        // Registration is wanted only when feature flag 140 is not set, a valid registration ID
        // exists, and the app is not exempt from battery optimizations.
        return !FeatureFlags.isSet(140) && getGcmRegistered(context, exactId) && !isIgnoringBatteryOptimizations(context);
    }
    
    public static void requestBatteryOptimizationExemption(Activity activity, int resultCode) {
        try {
            // The system request is started only when the app is not already exempt. resultCode is
            // passed as the request code to startActivityForResult.
            if (!isIgnoringBatteryOptimizations(activity)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package URI names this app as the subject of the exemption request.
                intent.setData(Uri.parse("package:" + activity.getPackageName() ));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, resultCode);
            }
        } catch (Throwable t) {
            PushJobSchedulerService.logError("Failed to check Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", t, "TwsPushConnectionHandler:");
        }
    }
    
    public static String describeIbPushState(Context context) {
        boolean local = PushFeature.isEnabled();

        LocalDataStore localDataStore = new LocalDataStore(context);
        String sent = localDataStore.getString("LastSentGcmRegistrationId");
        String registered = localDataStore.getString("GcmRegistrationId");
        
        // String.format prints an absent ID as the word null.
        String accessor = String.format("IBPush feature is %s & last published Endpoint '%s', registered Endpoint %s",
                (local ? "ON" : "OFF"), sent, registered);
        return accessor;
    }
    
    public static String describeDiagnostics(Context context) {
        // Adds the Android API level and the exemption state to the push state text; the exemption
        // check can itself log an error and report true.
        final String log = String.format("%s, API=%s, Ignore-Battery-Optimization state=%s",
                describeIbPushState(context),
                Build.VERSION.SDK_INT,
                isIgnoringBatteryOptimizations(context));
        return log;
    }
}
