package AlvoVik;

import android.os.Build;

import app.auth.ActivationListener;
import app.auth.KeyStorage;
import app.auth.PushTestCallback;
import app.auth.StatusListener;

import auth.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import lorvavia.LocalDataStore;

import org.json.JSONObject;

import utils.Logger2;

/**
 * Client of the LorvaVia (authenticator) service: account recovery (eligibility, start with user
 * and password, completion with the SMS response and a new PIN) and reporting the key's data. Each
 * call is one JSON POST to the service, made on the calling thread; the answer goes to the
 * callback. One client keeps the recovery id of the recovery it started, so the completion must
 * use the same client.
 */
public class LorvaViaClient {
    private final String m_baseUrl;
    private final IPlatformAccessor m_platformAccessor;
    private volatile String m_recoveryId;

    /**
     * @param platformAccessor where the key's storage lives; null for a client that only calls
     */
    public LorvaViaClient(String baseUrl, IPlatformAccessor platformAccessor) {
        m_baseUrl = baseUrl;
        m_platformAccessor = platformAccessor;
    }

    /**
     * Whether the key app is activated on this device: enabled, and a key user stored locally.
     */
    public static boolean isAppActivatedLite2(boolean enabled, LocalDataStore store) {
        return enabled && store.getString("LorvaViaUserId") != null;
    }

    public String baseUrl() {
        return m_baseUrl;
    }

    public void checkRecoveryEligibility2(boolean debugFlag, StatusListener listener) {
        JSONObject reply = call(debugFlag, "/recovery/eligibility", new JSONObject());
        KeyCallbackError error = errorOf(reply);
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onStatus(reply.optBoolean("ELIGIBLE"), reply.optBoolean("FROM_STANDALONE"));
        }
    }

    public void startRecovery2(boolean debugFlag, String userName, String password, PushTestCallback callback) {
        JSONObject reply = call(debugFlag, "/recovery/start", body("USER", userName, "PASSWORD", password));
        KeyCallbackError error = errorOf(reply);
        if (error != null) {
            callback.onError(error);
        } else {
            m_recoveryId = reply.optString("RECOVERY_ID", null);
            callback.onSuccess(reply.optBoolean("RESULT"));
        }
    }

    public void completeRecovery(boolean debugFlag, String smsResponse, String pin, PushTestCallback callback) {
        if (m_recoveryId == null) {
            callback.onError(KeyCallbackError.INIT_RECOVER_DATA_AUTH_LOSS_FALSE);
            return;
        }
        JSONObject reply = call(debugFlag, "/recovery/complete", body("RECOVERY_ID", m_recoveryId, "SMS_RESPONSE", smsResponse, "PIN", pin));
        KeyCallbackError error = errorOf(reply);
        if (error != null) {
            callback.onError(error);
        } else {
            // The recovered key is now activated on this device, unlocked by the new PIN
            KeyStorage storage = keyStorage();
            storage.put("SERIAL_NO", reply.optString("SERIAL_NO", null));
            storage.put("PIN_HASH", CryptoUtils.hashToHex("SHA-1", pin));
            storage.put("UUID", UUID.randomUUID().toString());
            callback.onSuccess(reply.optBoolean("RESULT"));
        }
    }

    /**
     * Reports the key (unlocked by the PIN) to the server through the LorvaViaReporter; the answer
     * lists the services the key is bound to.
     */
    public void reportToServer2(boolean debugFlag, String pin, ActivationListener listener) {
        SessionContext session = new SessionContext(m_platformAccessor);
        session.keyStorage = keyStorage();
        session.reportingConfig = new ReportingConfig(session.keyStorage);
        session.serverEnvironment = m_baseUrl;
        session.mgmtUrl = m_baseUrl;
        session.appName = "atws";
        session.localeCode = Locale.getDefault().toString();
        session.deviceModel = Build.MODEL;
        session.osVersion = Build.VERSION.RELEASE;
        session.platformCode = "android";
        session.enabledFlag = true;
        new LorvaViaReporter(session).reportToServer(debugFlag, pin, pin, listener);
    }

    private KeyStorage keyStorage() {
        KeyStorage storage = new KeyStorage();
        storage.load(m_platformAccessor);
        return storage;
    }

    /**
     * The error a reply carries: its "ERROR" name (ERROR when the name is not known), or
     * HTTP_CONNECTION_FAILED when there is no reply; null for a good reply.
     */
    public static KeyCallbackError errorOf(JSONObject reply) {
        if (reply == null) {
            return KeyCallbackError.HTTP_CONNECTION_FAILED;
        }
        String name = reply.optString("ERROR", null);
        if (name == null) {
            return null;
        }
        try {
            return KeyCallbackError.valueOf(name);
        } catch (IllegalArgumentException e) {
            return KeyCallbackError.ERROR;
        }
    }

    /**
     * POSTs the JSON body to the service path; the reply JSON, or null when the service can't be
     * reached or answers no JSON.
     */
    public JSONObject call(boolean debugFlag, String path, JSONObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(m_baseUrl + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = is.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                }
            }
            String text = buf.toString("UTF-8");
            if (debugFlag) {
                Logger2.log("LorvaVia " + path + " -> " + code + " " + text);
            }
            return new JSONObject(text);
        } catch (Exception e) {
            Logger2.err("LorvaVia " + path + " failed: " + e, e);
            return null;
        }
    }

    /**
     * POSTs a call made with the key activated on this device: the body gets the key's serial and
     * the SHA-1 of the PIN that the user entered, which the service checks against the key.
     */
    public JSONObject callWithKey(String path, String pin, JSONObject body) {
        KeyStorage storage = keyStorage();
        try {
            body.put("SERIAL_NO", storage.get("SERIAL_NO"));
            body.put("PIN", CryptoUtils.hashToHex("SHA-1", pin));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return call(false, path, body);
    }

    public static JSONObject body(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
