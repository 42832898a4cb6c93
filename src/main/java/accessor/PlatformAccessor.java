package accessor;

import AlvoVik.IPlatformAccessor;

import android.app.Application;
import android.util.Log;

import atws.lorvavia.KeyStoreEncryptor;

import java.io.File;

import utils.Logger2;

/**
 * What the LorvaVia (key) library reads from the platform: logging, the device state and the
 * push endpoint, for one application.
 */
public class PlatformAccessor implements IPlatformAccessor {
    private static final String TAG = "LorvaVia";

    private final Application m_application;

    public PlatformAccessor(Application application) {
        m_application = application;
    }

    @Override
    public void log(String tag, int level, String message) {
        Logger2.write(level, tag != null ? tag : TAG, message != null ? message : "", null);
    }

    @Override
    public void logException(String tag, String message, Exception e) {
        Logger2.write(Log.ERROR, tag != null ? tag : TAG, message, e);
    }

    /**
     * True when an su binary is on one of the usual paths.
     */
    @Override
    public boolean isJailbroken() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value encrypted with the device key (KeyStoreEncryptor, in Base64); null stays null.
     */
    @Override
    public String encrypt(String value) {
        return value == null ? null : KeyStoreEncryptor.encryptString(value);
    }

    /**
     * No push endpoint is registered for this application.
     */
    @Override
    public String getPushEndpoint() {
        return null;
    }

    public Application application() {
        return m_application;
    }
}
