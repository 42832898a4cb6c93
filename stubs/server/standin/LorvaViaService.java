package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): the LorvaVia (authenticator) HTTP service that the app's
 * recovery debug flow calls (AlvoVik.LorvaViaClient, recovery.AccountRecoveryHelper).
 * Listens on 127.0.0.1 at a free port and writes its address into the setting atws.lorvavia.url.
 * JSON POSTs: /recovery/eligibility, /recovery/start (user and password checked against the
 * stand-in's users; issues a recovery id and an SMS code, which smsCode(user) tells as the user's
 * phone would), /recovery/complete (the SMS code must match; the new PIN is kept and the key gets
 * a serial number), /report/* (LorvaViaReporter's calls, for the key of a serial and the SHA-1 of
 * its PIN: phoneInfo is kept, securityFeature answers whether that info said jailbroken, banking
 * answers the user's accounts as direct-debit accounts, pushDetails keeps the endpoint),
 * /recovery/password (new password of the user of the last completed recovery), /recovery/secondFactor
 * (resets a user's second factor); the IB Key flows: /verify/customer (the key confirms a
 * customer verification that requestCustomerVerification issued for its user), /password/challenge,
 * /password/response (the user's key, unlocked by its PIN, answers the challenge: a one-time token and
 * the least password length) and /password/set (the token sets the user's new password).
 * Errors: {"ERROR": KeyCallbackError name}.
 */
public final class LorvaViaService {
    public static final String URL_PROPERTY = "atws.lorvavia.url";

    private static final class Recovery {
        final String user;
        final String smsCode;
        String pin;
        String serial;
        JSONObject phoneInfo;
        String pushEndpoint;

        Recovery(String user, String smsCode) {
            this.user = user;
            this.smsCode = smsCode;
        }
    }

    private final StandInServer m_server;
    private final HttpServer m_http;
    private final SecureRandom m_random = new SecureRandom();
    private final AtomicInteger m_nextId = new AtomicInteger(1);
    private final Map<String, Recovery> m_recoveries = new LinkedHashMap<>();
    private final Map<String, String> m_newPasswords = new LinkedHashMap<>();
    private final Map<String, String> m_resetFactors = new LinkedHashMap<>();
    private final Map<String, String[]> m_verifications = new LinkedHashMap<>();
    private final Map<String, Boolean> m_verified = new LinkedHashMap<>();
    private final Map<String, String> m_challenges = new LinkedHashMap<>();
    private final Map<String, String> m_tokens = new LinkedHashMap<>();
    /** The least length of a new password. */
    public static final int MIN_PASSWORD_LENGTH = 8;
    private volatile boolean m_eligible = true;
    private volatile Recovery m_lastCompleted;

    private LorvaViaService(StandInServer server) throws IOException {
        m_server = server;
        m_http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST), 0), 0);
        m_http.createContext("/", this::serve);
    }

    /** Starts the service for the stand-in's users and points the app's setting at it. */
    public static LorvaViaService start(StandInServer server) throws IOException {
        LorvaViaService service = new LorvaViaService(server);
        service.m_http.start();
        System.setProperty(URL_PROPERTY, "http://" + StandInServer.HOST + ":" + service.m_http.getAddress().getPort());
        return service;
    }

    public void stop() {
        m_http.stop(0);
        System.clearProperty(URL_PROPERTY);
    }

    /** Whether the device may recover a key (the eligibility answer). */
    public void setEligible(boolean eligible) {
        m_eligible = eligible;
    }

    /** The SMS code sent for the user's latest recovery; null when none was started. */
    public synchronized String smsCode(String user) {
        String code = null;
        for (Recovery r : m_recoveries.values()) {
            if (r.user.equals(user)) {
                code = r.smsCode;
            }
        }
        return code;
    }

    /** The new PIN of the user's completed recovery; null when none was completed. */
    public synchronized String recoveredPin(String user) {
        Recovery last = m_lastCompleted;
        return last != null && last.user.equals(user) ? last.pin : null;
    }

    public synchronized String newPassword(String user) {
        return m_newPasswords.get(user);
    }

    public synchronized String resetFactor(String user) {
        return m_resetFactors.get(user);
    }

    /**
     * Issues a customer verification for the user (a code and its time stamp); the push data that
     * asks the user's device to confirm it.
     */
    public synchronized JSONObject requestCustomerVerification(String user) throws JSONException {
        String code = String.format("%08d", m_random.nextInt(100000000));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        m_verifications.put(user, new String[] {code, timestamp});
        return new JSONObject().put("type", "CV").put("custVerifyCode", code).put("timestampForHash", timestamp).put("userId", user);
    }

    public synchronized boolean customerVerified(String user) {
        return m_verified.containsKey(user);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), new JSONObject(read(exchange.getRequestBody())));
        } catch (JSONException e) {
            reply = error("INVALID_JSON_RESPONSE");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "/recovery/eligibility":
                return new JSONObject().put("ELIGIBLE", m_eligible).put("FROM_STANDALONE", false);
            case "/recovery/start": {
                StandInServer.User user = m_server.user(in.optString("USER"));
                if (user == null || !user.password.equals(in.optString("PASSWORD"))) {
                    return error("SE_UNKNOWN_USER");
                }
                String id = "R" + m_nextId.getAndIncrement();
                m_recoveries.put(id, new Recovery(user.name, String.format("%06d", m_random.nextInt(1000000))));
                return new JSONObject().put("RESULT", true).put("RECOVERY_ID", id);
            }
            case "/recovery/complete": {
                Recovery recovery = m_recoveries.get(in.optString("RECOVERY_ID"));
                if (recovery == null) {
                    return error("INIT_RECOVER_DATA_AUTH_LOSS_FALSE");
                }
                if (!recovery.smsCode.equals(in.optString("SMS_RESPONSE"))) {
                    return error("SE_SMS_NOT_VALIDATED");
                }
                if (in.optString("PIN").isEmpty()) {
                    return error("NO_INPUT_PIN");
                }
                recovery.pin = in.optString("PIN");
                recovery.serial = "K" + in.optString("RECOVERY_ID");
                m_lastCompleted = recovery;
                return new JSONObject().put("RESULT", true).put("SERIAL_NO", recovery.serial);
            }
            case "/report/phoneInfo":
            case "/report/securityFeature":
            case "/report/banking":
            case "/report/checkScanReviewed":
            case "/report/pushDetails": {
                Recovery key = keyOf(in);
                if (key == null) {
                    return error("CV_101_INVALID_IB_KEY");
                }
                if (path.equals("/report/phoneInfo")) {
                    key.phoneInfo = in;
                    return new JSONObject().put("RESULT", true);
                }
                if (path.equals("/report/securityFeature")) {
                    return new JSONObject().put("RESULT", key.phoneInfo != null && "1".equals(key.phoneInfo.optString("JAILBROKEN")));
                }
                if (path.equals("/report/pushDetails")) {
                    key.pushEndpoint = in.optString("ENDPOINT");
                    return new JSONObject().put("RESULT", true);
                }
                if (path.equals("/report/checkScanReviewed")) {
                    return new JSONObject().put("RESULT", true);
                }
                StandInServer.User user = m_server.user(key.user);
                JSONArray accounts = new JSONArray();
                for (String account : user.accounts) {
                    accounts.put(new JSONObject().put("ACCOUNT_ID", account));
                }
                JSONObject services = new JSONObject().put("DIRECT_DEBIT", new JSONObject().put("ACCOUNT_LIST", accounts));
                return new JSONObject().put("BANKING", accounts.length() > 0).put("SERVICES", services);
            }
            case "/verify/customer": {
                Recovery key = keyOf(in);
                if (key == null || !key.user.equals(in.optString("USER"))) {
                    return error("CV_101_INVALID_IB_KEY");
                }
                String[] pending = m_verifications.get(key.user);
                if (pending == null || !pending[0].equals(in.optString("CODE")) || !pending[1].equals(in.optString("TIMESTAMP"))) {
                    return error("CV_103_HMAC_FAILED");
                }
                m_verifications.remove(key.user);
                m_verified.put(key.user, true);
                return new JSONObject().put("RESULT", true);
            }
            case "/password/challenge": {
                StandInServer.User user = m_server.user(in.optString("USER"));
                if (user == null) {
                    return error("SE_UNKNOWN_USER");
                }
                String challenge = Long.toHexString(m_random.nextLong());
                m_challenges.put(user.name, challenge);
                return new JSONObject().put("CHALLENGE", challenge);
            }
            case "/password/response": {
                Recovery key = keyOf(in);
                if (key == null || !key.user.equals(in.optString("USER"))) {
                    return error("INVALID_CHALLENGE_RESPONSE");
                }
                if (!in.optString("CHALLENGE").equals(m_challenges.remove(key.user))) {
                    return error("COULD_NOT_VERIFY_CHALLENGE");
                }
                String token = "T" + m_nextId.getAndIncrement();
                m_tokens.put(token, key.user);
                return new JSONObject().put("TOKEN", token).put("MIN_LENGTH", MIN_PASSWORD_LENGTH);
            }
            case "/password/set": {
                String user = m_tokens.remove(in.optString("TOKEN"));
                if (user == null) {
                    return error("INVALID_USER_TOKEN");
                }
                if (in.optString("PASSWORD").length() < MIN_PASSWORD_LENGTH) {
                    return error("PIN_CHANGE_FAILED");
                }
                m_newPasswords.put(user, in.optString("PASSWORD"));
                return new JSONObject().put("RESULT", true);
            }
            case "/recovery/password": {
                Recovery last = m_lastCompleted;
                if (last == null) {
                    return error("INIT_RECOVER_DATA_AUTH_LOSS_FALSE");
                }
                m_newPasswords.put(last.user, in.optString("PASSWORD"));
                return new JSONObject().put("RESULT", "password changed for " + last.user);
            }
            case "/recovery/secondFactor": {
                StandInServer.User user = m_server.user(in.optString("USER"));
                if (user == null) {
                    return error("SE_UNKNOWN_USER");
                }
                m_resetFactors.put(user.name, in.optString("FACTOR"));
                return new JSONObject().put("RESULT", "true");
            }
            default:
                return error("SERVER_ERROR");
        }
    }

    /** The recovered key that a report names: its serial, and the SHA-1 (hex) of its PIN. */
    private Recovery keyOf(JSONObject in) {
        for (Recovery r : m_recoveries.values()) {
            if (r.serial != null && r.serial.equals(in.optString("SERIAL_NO")) && sha1(r.pin).equals(in.optString("PIN"))) {
                return r;
            }
        }
        return null;
    }

    private static String sha1(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(String name) {
        try {
            return new JSONObject().put("ERROR", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
