package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * App-wide settings that do not belong to a user: the client name, the upgrade version, the
 * keep-alive, debug and branding switches. Values live in memory; save() writes them to the
 * "app_settings" preferences once the application context is attached.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();
    private static final String PREFS = "app_settings";

    private Context m_context;
    private String m_clientName = "aTws";
    private String m_version = "";
    private String m_upgradeVersion = "";
    private String m_signal = "";
    private boolean m_keepAlive;
    private boolean m_debug;
    private boolean m_branding;
    private boolean m_enabled = true;
    private boolean m_webAppLogin = true;
    private final RootDetector m_rootDetector = new RootDetector();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Attaches the application context and loads the saved values.
     */
    public synchronized void attach(Context context) {
        m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences p = m_context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        m_clientName = p.getString("clientName", m_clientName);
        m_upgradeVersion = p.getString("upgradeVersion", m_upgradeVersion);
        m_keepAlive = p.getBoolean("keepAlive", m_keepAlive);
        m_debug = p.getBoolean("debug", m_debug);
        m_branding = p.getBoolean("branding", m_branding);
        m_webAppLogin = p.getBoolean("webAppLogin", m_webAppLogin);
        try {
            m_version = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            m_version = "";
        }
    }

    public synchronized void save() {
        if (m_context == null) {
            return;
        }
        m_context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("clientName", m_clientName)
                .putString("upgradeVersion", m_upgradeVersion)
                .putBoolean("keepAlive", m_keepAlive)
                .putBoolean("debug", m_debug)
                .putBoolean("branding", m_branding)
                .apply();
    }

    /**
     * True once the application context is attached (the app is set up).
     */
    public synchronized boolean isAttached() {
        return m_context != null;
    }

    /**
     * The app's version name ("" before the context is attached or when it can't be read).
     */
    public synchronized String versionName() {
        return m_version;
    }

    public synchronized boolean isKeepAlive() {
        return m_keepAlive;
    }

    public synchronized String getUpgradeVersion() {
        return m_upgradeVersion;
    }

    public synchronized String getClientName() {
        return m_clientName;
    }

    /** Whether a web app may show its own login (the gen2 web view without SSO parameters). */
    public synchronized boolean isWebAppLoginEnabled() {
        return m_webAppLogin;
    }

    public synchronized boolean isBrandingEnabled() {
        return m_branding;
    }

    /**
     * Development mode (the debug setting): developer overrides such as a custom web app URL apply.
     */
    public synchronized boolean isDevMode() {
        return m_debug;
    }

    public synchronized boolean isDebug() {
        return m_debug;
    }

    public synchronized boolean isDebugEnabled() {
        return m_debug || Logger2.isDebugEnabled();
    }

    /**
     * Whether the debug hot key may be invoked from the page menu (debug mode).
     */
    public synchronized boolean allowDebugHotKey() {
        return isDebugEnabled();
    }

    /**
     * Whether the app is set up (false only before the settings are usable).
     */
    public synchronized boolean isEnabled() {
        return m_enabled;
    }

    /**
     * The network signal description reported with telemetry.
     */
    public synchronized String getSignal() {
        return m_signal;
    }

    public RootDetector getRootDetector() {
        return m_rootDetector;
    }

    public synchronized String version() {
        return m_version;
    }

    public String deviceBrand() {
        return Build.BRAND;
    }

    public String deviceModel() {
        return Build.MODEL;
    }

    public String getAppName() {
        return getClientName();
    }

    public String getAppVersion() {
        return version();
    }
}
