package AlvoVik;

import app.auth.ActivationListener;
import app.auth.CheckScanAccount;
import app.auth.PushTestCallback;
import app.auth.StatusListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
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
    private volatile String m_recoveryId;

    public LorvaViaClient(String baseUrl) {
        m_baseUrl = baseUrl;
    }

    /**
     * Whether the key app is activated on this device: enabled, and a key user stored locally.
     */
    public static boolean isAppActivatedLite2(boolean enabled, lorvavia.LocalDataStore store) {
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
            callback.onSuccess(reply.optBoolean("RESULT"));
        }
    }

    /**
     * Reports the key (unlocked by the PIN) to the server; the answer lists the services the key
     * is bound to.
     */
    public void reportToServer2(boolean debugFlag, String pin, ActivationListener listener) {
        JSONObject reply = call(debugFlag, "/report", body("PIN", pin));
        KeyCallbackError error = errorOf(reply);
        if (error != null) {
            listener.onError(error);
            return;
        }
        JSONObject services = reply.optJSONObject("SERVICES");
        JSONObject directDebit = services != null ? services.optJSONObject("DIRECT_DEBIT") : null;
        JSONObject debitCard = services != null ? services.optJSONObject("DEBIT_CARD") : null;
        JSONObject checkScan = services != null ? services.optJSONObject("CHECK_SCAN") : null;
        ArrayList<String> debitCards = new ArrayList<>();
        ArrayList<String> merchants = new ArrayList<>();
        if (debitCard != null) {
            JSONArray prns = debitCard.optJSONArray("DC_PRN");
            for (int i = 0; prns != null && i < prns.length(); i++) {
                JSONArray prn = prns.optJSONArray(i);
                debitCards.add(prn != null ? prn.optString(0) : prns.optString(i));
            }
            JSONArray mers = debitCard.optJSONArray("DC_MERCHANTS");
            for (int i = 0; mers != null && i < mers.length(); i++) {
                JSONObject mer = mers.optJSONObject(i);
                merchants.add(mer != null ? mer.optString("NAME") : mers.optString(i));
            }
        }
        DirectDebitAccount[] ddAccounts = null;
        JSONArray ddList = directDebit != null ? directDebit.optJSONArray("ACCOUNT_LIST") : null;
        if (ddList != null) {
            ddAccounts = new DirectDebitAccount[ddList.length()];
            for (int i = 0; i < ddAccounts.length; i++) {
                ddAccounts[i] = DirectDebitAccount.fromJson(ddList.optJSONObject(i));
            }
        }
        CheckScanAccount[] csAccounts = null;
        JSONArray csList = checkScan != null ? checkScan.optJSONArray("ACCOUNT_LIST") : null;
        if (csList != null) {
            csAccounts = new CheckScanAccount[csList.length()];
            for (int i = 0; i < csAccounts.length; i++) {
                csAccounts[i] = CheckScanAccount.fromJson(csList.optJSONObject(i));
            }
        }
        listener.onActivated(!debitCards.isEmpty(), debitCards, merchants, csAccounts != null && csAccounts.length > 0,
                ddAccounts != null && ddAccounts.length > 0, ddAccounts, services != null && services.optBoolean("LOCAL_WIRE"), csAccounts,
                reply.optString("USER_ACCOUNT_NAME", null));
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
