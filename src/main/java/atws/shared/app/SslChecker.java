package atws.shared.app;

import android.util.Log;

import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.SslStatusStore;
import utils.Logger2;

/**
 * Before a connect: finds out whether the farm is to be reached over SSL (the user's setting, or
 * the SSL status the connection manager reported for it), notes it, then lets the connect go on.
 */
public final class SslChecker {
    private static volatile boolean s_sslRequired;

    private SslChecker() {
    }

    /** The result of the last check. */
    public static boolean isSslRequired() {
        return s_sslRequired;
    }

    /**
     * @param farm the farm connected to (null: the configured one)
     * @param redirect true when the connect follows a redirect
     * @param then the connect, run after the check
     */
    public static void checkSsl(String farm, boolean redirect, Runnable then) {
        boolean ssl = PersistentSettings2.registry != null && PersistentSettings2.registry.isUseSsl();
        SharedPersistentStorage storage = SharedPersistentStorage.getInstance();
        if (!ssl && farm != null && storage != null) {
            SslStatusStore.SslStatusItem item = storage.conmanSsl.findItem(farm);
            ssl = item != null && item.getStatus() == ConnectionSecurity.SslStatus.SSL_REQUIRED;
        }
        s_sslRequired = ssl;
        Logger2.write(Log.INFO, "SslChecker", "farm=" + farm + " redirect=" + redirect + " ssl=" + ssl, null);
        then.run();
    }
}
