/*
 * Runs the browser (OAuth) login in two steps. Without a valid code, start builds the
 * authorization address from the setting and hands it to the listener. With a code, continueAuth
 * posts it to the token address on the BackgroundExecutor and parses the JSON reply. A reply with
 * a token stores it and its region in TokenStorage before reporting success; every failure goes to
 * onFailed. Listener calls made inside the background task come from that thread, not the
 * caller's.
 */
package atws.shared.auth.token;

import atws.shared.app.BackgroundExecutor;
import atws.shared.persistent.PersistentSettings2;

import auth.session.DhAuthCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The browser (OAuth) login: without a code it hands the authorization address to the listener;
 * with the code the user brought back it gets the token (POST to the token address) and reports
 * it with its region. Addresses come from the settings OAUTH_AUTHORIZE_URL and OAUTH_TOKEN_URL
 * (the test ones when not in production).
 */
public class OauthDhRestAPI {

    public enum RequestType {
        Authentication, Userinfo, Sessions
    }

    /** Hears the steps of the login. */
    public interface Listener {
        void onFailed(String err);

        void onSucceeded(String oauthToken, String region);

        void onRequestStarted(RequestType reqType);

        void onAuthorizationStarted(String url, String userName) throws JSONException;
    }

    private final boolean m_production;
    private final Listener m_listener;

    public OauthDhRestAPI(boolean production, Listener listener) {
        m_production = production;
        m_listener = listener;
    }

    private String setting(String name) {
        PersistentSettings2 s = PersistentSettings2.registry;
        // Outside production each setting is read under its name plus "_TEST", e.g.
        // "OAUTH_TOKEN_URL" becomes "OAUTH_TOKEN_URL_TEST"; with no registry the result is null,
        // which callers report as a failure.
        String key = m_production ? name : name + "_TEST";
        return s == null ? null : s.getString(key, null);
    }

    /** Starts the login: authorization in the browser, or the token when the code is there. */
    public void start(DhAuthCode authCode) {
        // A code that is present but not valid still passes its region into the authorization
        // address below.
        if (authCode != null && authCode.isValid()) {
            continueAuth(authCode, null);
            return;
        }
        String base = setting("OAUTH_AUTHORIZE_URL");
        if (base == null) {
            m_listener.onFailed("no authorization address");
            return;
        }
        try {
            String region = authCode == null ? null : authCode.region();
            String url = base + (base.contains("?") ? "&" : "?") + "response_type=code"
                    + (region == null ? "" : "&region=" + URLEncoder.encode(region, "UTF-8"));
            m_listener.onAuthorizationStarted(url, null);
        } catch (Exception e) {
            m_listener.onFailed(String.valueOf(e.getMessage()));
        }
    }

    /** Gets the token for the code on a background thread. */
    public void continueAuth(DhAuthCode authCode, String userName) {
        String tokenUrl = setting("OAUTH_TOKEN_URL");
        if (tokenUrl == null || authCode == null) {
            m_listener.onFailed("no token address or code");
            return;
        }
        // This is called on the caller's thread before the request is queued; the later success or
        // failure call comes from the background task.
        m_listener.onRequestStarted(RequestType.Authentication);
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                String body = "grant_type=authorization_code&code=" + URLEncoder.encode(authCode.code(), "UTF-8")
                        + (userName == null ? "" : "&username=" + URLEncoder.encode(userName, "UTF-8"));
                JSONObject reply = new JSONObject(post(tokenUrl, body));
                String token = reply.optString("access_token", null);
                // When the reply has no region, the region of the code is used.
                String region = reply.optString("region", authCode.region());
                if (token == null) {
                    m_listener.onFailed(reply.optString("error", "no token"));
                } else {
                    // The token is stored before onSucceeded, so the listener can already read it
                    // from TokenStorage.
                    TokenStorage.instance().store(token, region);
                    m_listener.onSucceeded(token, region);
                }
            } catch (Exception e) {
                m_listener.onFailed(String.valueOf(e.getMessage()));
            }
        });
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        int code = conn.getResponseCode();
        // For a 2xx status the body stream is read, otherwise the error stream, so a failed
        // reply's JSON still comes back as text. For example, 400 / 100 is 4, which selects the
        // error stream.
        InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The error stream can be null; the empty text returned then fails JSON parsing in
        // continueAuth and ends in onFailed.
        if (in != null) {
            try (InputStream is = in) {
                byte[] b = new byte[4096];
                int n;
                while ((n = is.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
        }
        return buf.toString("UTF-8");
        } finally {
            // The connection is disconnected whether the request succeeded or threw.
            conn.disconnect();
        }
    }
}
