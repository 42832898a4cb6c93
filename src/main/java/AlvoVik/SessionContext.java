package AlvoVik;

import app.auth.KeyStorage;

/**
 * What a LorvaVia (authenticator) session works with: the platform accessor for logging, device
 * checks and encryption; the key's storage and activation record; the service address and the
 * device's description sent in reports.
 */
public class SessionContext {
    /** Sent with each report: the calls come from a running session of the app. */
    public static boolean sessionFlag = true;

    public final IPlatformAccessor platformAccessor;
    public KeyStorage keyStorage;
    public ReportingConfig reportingConfig;
    public String serverEnvironment;
    public String mgmtUrl;
    public String appName;
    public String localeCode;
    public String deviceModel;
    public String osVersion;
    public String platformCode;
    public boolean enabledFlag;

    public SessionContext(IPlatformAccessor platformAccessor) {
        this.platformAccessor = platformAccessor;
    }

    /**
     * The error a server error name stands for; ERROR when the name is not known.
     */
    public static KeyCallbackError mapServerError(String name) {
        try {
            return KeyCallbackError.valueOf(name);
        } catch (IllegalArgumentException e) {
            return KeyCallbackError.ERROR;
        }
    }

    /**
     * Whether a key is activated on this device: its activation record is stored.
     */
    public static boolean isAppActivatedLite2(boolean debugFlag, IPlatformAccessor platformAccessor) {
        KeyStorage storage = new KeyStorage();
        storage.load(platformAccessor);
        return new ReportingConfig(storage).serialNo != null;
    }
}
