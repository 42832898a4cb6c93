package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN part (see StandInServer): the OAuth sign-in's token service for the "DH REST" deeplink
 * login (atws.shared.auth.token.OauthDhRestAPI). Listens on 127.0.0.1 at a free port;
 * tokenUrl() is the address that the app's setting OAUTH_TOKEN_URL takes. authorize(user, region)
 * issues an authorization code for a stand-in user, as the browser sign-in would; a form POST
 * (grant_type=authorization_code, code) exchanges a code it issued, once, for an access token
 * (JSON access_token, region, of hex digits, which the app presents as its key); other codes get
 * HTTP 400 {"error":"invalid_grant"}. The stand-in's login then logs in the user of a ZENITH_KEY
 * token that the login presents (9111) when it is one that this service issued.
 */
public final class OauthTokenService {
    private static final String TOKEN_TYPE = "ZENITH_KEY";

    private final HttpServer m_http;
    private final SecureRandom m_random = new SecureRandom();
    private final Map<String, String[]> m_codes = new LinkedHashMap<>();
    private final Map<String, String> m_tokens = new LinkedHashMap<>();
    private final StandInServer m_server;

    private OauthTokenService(StandInServer server) throws IOException {
        m_server = server;
        m_http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST), 0), 0);
        m_http.createContext("/token", this::serve);
    }

    /** Starts the service and has the stand-in's login accept the tokens it issues. */
    public static OauthTokenService start(StandInServer server) throws IOException {
        OauthTokenService service = new OauthTokenService(server);
        service.m_http.start();
        server.setTokenLogin(service::userOfTokens);
        return service;
    }

    public void stop() {
        m_http.stop(0);
        m_server.setTokenLogin(null);
    }

    public String tokenUrl() {
        return "http://" + StandInServer.HOST + ":" + m_http.getAddress().getPort() + "/token";
    }

    /** The user signed in in the browser: a new authorization code for that stand-in user. */
    public synchronized String authorize(String user, String region) {
        if (m_server.user(user) == null) {
            throw new IllegalArgumentException("no such user " + user);
        }
        String code = new BigInteger(64, m_random).toString(36);
        m_codes.put(code, new String[] {user, region});
        return code;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        int status = 200;
        synchronized (this) {
            String[] grant = "authorization_code".equals(form.get("grant_type")) ? m_codes.remove(form.get("code")) : null;
            if (grant == null) {
                status = 400;
                reply = "{\"error\":\"invalid_grant\"}";
            } else {
                String token = new BigInteger(128, m_random).toString(16);
                m_tokens.put(token, grant[0]);
                reply = "{\"access_token\":\"" + token + "\"" + (grant[1] == null ? "" : ",\"region\":\"" + grant[1] + "\"") + "}";
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The user of the first ZENITH_KEY token of a login's tokens field ("TYPE:base64;...") that
     * this service issued: the token's digits as the app sends its key (the number's bytes).
     */
    private synchronized String userOfTokens(String tokens) {
        if (tokens == null) {
            return null;
        }
        for (String entry : tokens.split(";")) {
            if (entry.startsWith(TOKEN_TYPE + ":")) {
                byte[] key = Base64.getDecoder().decode(entry.substring(TOKEN_TYPE.length() + 1));
                for (Map.Entry<String, String> t : m_tokens.entrySet()) {
                    if (Arrays.equals(new BigInteger(t.getKey(), 16).toByteArray(), key)) {
                        return t.getValue();
                    }
                }
            }
        }
        return null;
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
