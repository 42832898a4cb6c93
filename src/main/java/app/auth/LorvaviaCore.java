/*
 * Gates a key operation with four separate checks: the PIN and stored device id, network
 * connectivity, the activation record, and the service address. They share no state and read only
 * their arguments, so they can run in any order. A false answer means the listener has already
 * received exactly one onError, so callers must not report a second error for the same failure.
 */
package app.auth;

import AlvoVik.IPlatformAccessor;
import AlvoVik.KeyCallbackError;
import AlvoVik.ReportingConfig;
import AlvoVik.SessionContext;

import accessor.PlatformAccessor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The checks that come before each key operation. Each failing check tells the listener its error
 * and answers false.
 */
public final class LorvaviaCore {
    private LorvaviaCore() {
    }

    /**
     * The key was activated on this device (its device id is stored) and a PIN is given.
     */
    public static boolean checkUuid(boolean debugFlag, String pass, IPlatformAccessor platformAccessor, SessionContext client, KeyStorage storage,
            ActivationListener listener) {
        // Checked before the storage lookup, so an empty PIN reports NO_INPUT_PIN even when no
        // device id is stored.
        if (pass == null || pass.isEmpty()) {
            listener.onError(KeyCallbackError.NO_INPUT_PIN);
            return false;
        }
        // Only the presence of the UUID entry is tested, not its value.
        if (storage.get("UUID") == null) {
            platformAccessor.log("LorvaVia Reporting", 4, "checkUuid(): no device id stored for the key");
            listener.onError(KeyCallbackError.UUID_CHANGED);
            return false;
        }
        return true;
    }

    public static boolean checkNetwork(IPlatformAccessor platformAccessor, ActivationListener listener) {
        // The application, and with it the connectivity service, is reachable only through
        // PlatformAccessor; any other accessor skips the check and passes.
        if (platformAccessor instanceof PlatformAccessor) {
            ConnectivityManager cm = (ConnectivityManager) ((PlatformAccessor) platformAccessor).application()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network.
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                listener.onError(KeyCallbackError.NO_NETWORK_CONNECTIVITY);
                return false;
            }
        }
        return true;
    }

    public static boolean checkActivated(boolean debugFlag, IPlatformAccessor platformAccessor, SessionContext client, ReportingConfig fileStorage,
            ActivationListener listener) {
        // A missing config and a config without a serial number both count as not activated.
        if (fileStorage == null || fileStorage.serialNo == null) {
            listener.onError(KeyCallbackError.APP_NOT_ACTIVATED);
            return false;
        }
        return true;
    }

    /**
     * Makes the service ready for the operation: the service address must be known.
     */
    public static boolean runInit(boolean debugFlag, String operation, IPlatformAccessor platformAccessor, HttpRequests serverApi, SessionContext client,
            ActivationListener listener) {
        // Null and empty addresses both fail; the operation name is used only in the log line.
        if (client.mgmtUrl == null || client.mgmtUrl.isEmpty()) {
            platformAccessor.log("LorvaVia Reporting", 4, "runInit(" + operation + "): no service address");
            listener.onError(KeyCallbackError.NO_SERVER_ENVIRONMENT);
            return false;
        }
        return true;
    }
}
