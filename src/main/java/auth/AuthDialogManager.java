package auth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import logging.PrefixedLog;

/**
 * Asks the user for the PIN or the fingerprint that unlocks a stored token. The callback of each
 * request is registered under its callUid so a dialog recreated with the activity finds it again.
 * The detailed explanation is shown until the user has authenticated once with that method.
 */
public abstract class AuthDialogManager {
    private static final String PREFS = "auth_dialogs";
    private static final String PIN_USED = "pin_used";
    private static final String FINGERPRINT_USED = "fingerprint_used";
    private static final Map<Long, AuthCallback> s_callbacks = new HashMap<>();

    private static PrefixedLog s_log;
    private static Application s_application;

    private final FragmentManager m_fragmentManager;
    private final AuthCallback m_callback;

    public AuthDialogManager(FragmentManager fragmentManager, AuthCallback callback) {
        m_fragmentManager = fragmentManager;
        m_callback = callback;
        synchronized (s_callbacks) {
            s_callbacks.put(callback.callUid(), callback);
        }
    }

    public static void init(PrefixedLog log, Application application) {
        s_log = log;
        s_application = application;
    }

    public static PrefixedLog log() {
        return s_log;
    }

    /**
     * The callback registered for the uid, or null.
     */
    public static AuthCallback callbackFor(long callUid) {
        synchronized (s_callbacks) {
            return s_callbacks.get(callUid);
        }
    }

    /**
     * The request is answered: its callback is dropped and the method counts as used.
     */
    public static void onAuthFinished(long callUid, boolean fingerprint) {
        synchronized (s_callbacks) {
            s_callbacks.remove(callUid);
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(fingerprint ? FINGERPRINT_USED : PIN_USED, true).apply();
        }
    }

    /**
     * Fingerprint mode: the device has a fingerprint reader with an enrolled finger.
     */
    public static boolean isFingerprintMode() {
        if (s_application == null) {
            return false;
        }
        try {
            FingerprintManager fm = (FingerprintManager) s_application.getSystemService(Context.FINGERPRINT_SERVICE);
            return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            if (s_log != null) {
                s_log.err("fingerprint check failed: " + e);
            }
            return false;
        }
    }

    public static boolean showFingerprintDetails() {
        SharedPreferences prefs = prefs();
        return prefs == null || !prefs.getBoolean(FINGERPRINT_USED, false);
    }

    public static boolean showPinDetails() {
        SharedPreferences prefs = prefs();
        return prefs == null || !prefs.getBoolean(PIN_USED, false);
    }

    private static SharedPreferences prefs() {
        return s_application == null ? null : s_application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public FragmentManager getFragmentManager() {
        return m_fragmentManager;
    }

    public AuthCallback getCallback() {
        return m_callback;
    }

    /**
     * Asks with the fingerprint in fingerprint mode, otherwise with the PIN.
     */
    public void show() {
        if (isFingerprintMode()) {
            showFingerprintDialog();
        } else {
            showPinDialog();
        }
    }

    public abstract String getTitle();

    public abstract void showPinDialog();

    public abstract void showFingerprintDialog();
}
