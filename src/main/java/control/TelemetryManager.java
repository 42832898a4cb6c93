/*
 * Supplies the device and session fields for telemetry messages and runs telemetry work on one
 * background thread. addSection builds a JSON object from the session's login request or the
 * persisted settings, the locale, the device, the app service name and the version. It then stores
 * that object in the parent under the given section name.
 */
package control;

import atws.shared.activity.login.LocaleProvider;
import atws.shared.app.BaseClient;
import atws.shared.persistent.PersistentSettings2;

import session.UserSession;

import i8.NamedThread;

import l8.StringUtils;

import login.LoginRequest;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import utils.AppSettings;

public abstract class TelemetryManager {
    /**
     * A single thread runs the tasks from executeAsync in submission order; newThread creates it
     * at minimum priority.
     */
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor( runnable -> newThread( runnable ) );

    public static void addVersion( JSONObject section ) throws JSONException {
        final AppSettings versionSettings = AppSettings.getInstance();
        section.put( "version", versionSettings.version() );
    }

    public static void addSection( JSONObject his, String section, boolean addAlias ) throws JSONException {
        JSONObject mjo = new JSONObject();
        UserSession sess = BaseClient.getInstance().getCurrentUserSession();
        LoginRequest lr = sess != null ? sess.getLoginRequest() : null;
        boolean prod = lr != null ? lr.isProd() : isProd();
        // Inverted encoding: production writes 0 and non-production writes 1. The current
        // session's login request takes precedence; without one, the persisted prod mode is used.
        mjo.put( "prod", prod ? 0 : 1 );
        mjo.put( "lang", getLanguage() );
        mjo.put( "device", getDeviceKey() );
        mjo.put( "platform", getServiceName() );
        mjo.put( "os", "aos" );
        if( addAlias ) {
            // The alias is added only when it is requested, a login request exists and its alias
            // is non-empty.
            if( lr != null ) {
                String username = lr.getUserAlias();
                if( StringUtils.isNotEmpty( username ) ) {
                    mjo.put( "user_alias", username );
                }
            }
        }
        addVersion( mjo );
        his.put( section, mjo );
    }

    public static void addDeviceInfo( JSONObject jo, boolean addAlias ) throws JSONException {
        addSection( jo, "device_info", addAlias );
    }

    @SneakyThrows
    public static JSONObject buildInterruptMessage( String client_type ) {
        return new JSONObject().put( "a", "process_interrupt" ).put( "c", client_type ).put( "reason", "WindowClose" );
    }

    public static AppController getAppInstance() {
        return AppController.getInstance();
    }

    public static String getDeviceKey() {
        AppSettings versionSettings = AppSettings.getInstance();
        // Brand and model are joined with no separator, and a null part becomes empty. For
        // example, service "svc", brand "B" and model "M1" give "svc:BM1".
        return getServiceName() + ":" + StringUtils.nullToEmpty( versionSettings.deviceBrand() )
                + StringUtils.nullToEmpty( versionSettings.deviceModel() );
    }

    public static void executeAsync( Runnable r ) {
        executor.execute( r );
    }

    public static String getLanguage() {
        return LocaleProvider.getLanguage();
    }

    public static boolean isProd() {
        return PersistentSettings2.PersistentSettingsRegistry.isProdMode();
    }

    public static Thread newThread( Runnable r ) {
        Thread thread = new NamedThread( r, "TelemetryManager" );
        thread.setPriority( Thread.MIN_PRIORITY );

        return thread;
    }

    public static String getServiceName() {
        return AppType.currentApp().nameForExternalService( AppServiceType.TELEMETRY );
    }

    public boolean isReady() {
        AppController ac = getAppInstance();
        // Ready only when the controller is both connected and logged in.
        return ac.isConnected() && ac.isLoggedIn();
    }

}
