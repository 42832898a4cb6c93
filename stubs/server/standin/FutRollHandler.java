package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part (see StandInServer): future-roll prompts, message type "PR". offer() sends
 * a logged-in user a prompt to roll a futures contract to the next one (both from the contract table):
 * 11 the roll id, 9494 FUT_ROLL, 9440 message id, 9441 text, 9442 options ('|'). The client's answer
 * ("PR" with 11 = the roll id, 9443 the captcha) rolls it: the roll id moves to rolled() when the
 * captcha matches the one the offer asked for (none: any answer). No reply goes back.
 */
public final class FutRollHandler implements StandInServer.Handler {
    public static final String TYPE = "PR";

    private final Map<String, String[]> m_pending = new LinkedHashMap<>();
    private final List<String> m_rolled = new ArrayList<>();
    private int m_nextId = 1;

    /** Offers the user the roll of one futures contract to another; returns the roll id. */
    public String offer(StandInServer server, String user, String fromConid, String toConid, String captcha) throws IOException {
        StandInServer.Contract from = contract(server, fromConid);
        StandInServer.Contract to = contract(server, toConid);
        String id;
        synchronized (this) {
            id = "roll" + m_nextId++;
            m_pending.put(id, new String[] {fromConid, toConid, captcha});
        }
        WireMessage prompt = new WireMessage(TYPE).put(WireMessage.REQUEST_ID, id).put(9494, "FUT_ROLL").put(9440, id)
                .put(9441, "Roll " + from.symbol + " " + from.description + " to " + to.description + "?")
                .put(9442, "Roll to " + to.description + "|Keep " + from.description);
        for (StandInServer.Session s : server.sessions()) {
            if (s.isLoggedIn() && user.equals(s.userName())) {
                StandInServer.send(s, prompt);
            }
        }
        return id;
    }

    /** The roll ids the user answered, in order. */
    public synchronized List<String> rolled() {
        return new ArrayList<>(m_rolled);
    }

    @Override
    public synchronized void handle(StandInServer server, StandInServer.Session session, WireMessage in) {
        String id = in.get(WireMessage.REQUEST_ID);
        String[] roll = m_pending.get(id);
        if (roll != null && (roll[2] == null || roll[2].equals(in.get(9443)))) {
            m_pending.remove(id);
            m_rolled.add(id);
        }
    }

    private static StandInServer.Contract contract(StandInServer server, String conid) {
        for (StandInServer.Contract c : server.contracts()) {
            if (c.conid.equals(conid)) {
                return c;
            }
        }
        throw new IllegalArgumentException("no contract " + conid);
    }
}
