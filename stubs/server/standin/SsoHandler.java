package standin;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): the single-sign-on parameters of the web apps ("SSO", tag 9460
 * the web app family). A logged-in user gets a token of its own per family, issued at the first
 * request and kept for the stand-in's life (9462), with the valid flag (9461 = 1) and the user's
 * name as client name (9463); without a login the request fails (58).
 */
public class SsoHandler implements StandInServer.Handler {
    public static final String TYPE = "SSO";
    public static final int FAMILY = 9460;
    public static final int VALID = 9461;
    public static final int TOKEN = 9462;
    public static final int CLIENT_NAME = 9463;

    private final Map<String, String> m_tokens = new ConcurrentHashMap<>();

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        String user = session.userName();
        if (!session.isLoggedIn() || user == null) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "not logged in"));
            return;
        }
        String token = tokenOf(user, in.get(FAMILY));
        StandInServer.send(session, in.reply().put(VALID, "1").put(TOKEN, token).put(CLIENT_NAME, user));
    }

    /** The token of the user for the web app family, issued now if it has none yet. */
    public String tokenOf(String user, String family) {
        return m_tokens.computeIfAbsent(user + "/" + family, k -> UUID.randomUUID().toString());
    }
}
