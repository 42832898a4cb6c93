package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN part (see StandInServer): the recurring investment counters ("RIC"). The test
 * gives the recurring plans of each account with their state (active, paused, pending); the reply
 * counts those of the logged-in user's accounts, as JSON in 6006:
 * {"active":"n","paused":"n","pending":"n","total":n}; a user with no account gets 58.
 */
public final class RecurringCountersHandler implements StandInServer.Handler {
    public static final String TYPE = "RIC";

    private final List<String[]> m_plans = new ArrayList<>();

    public static RecurringCountersHandler register(StandInServer server) {
        RecurringCountersHandler handler = new RecurringCountersHandler();
        server.register(TYPE, handler);
        return handler;
    }

    /** A plan of the account in the state: "active", "paused" or "pending". */
    public synchronized void addPlan(String account, String state) {
        m_plans.add(new String[] {account, state});
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        StandInServer.User user = server.user(session.userName());
        if (user == null || user.accounts.isEmpty()) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "no account for recurring investments"));
            return;
        }
        int active = 0;
        int paused = 0;
        int pending = 0;
        synchronized (this) {
            for (String[] plan : m_plans) {
                if (user.accounts.contains(plan[0])) {
                    active += "active".equals(plan[1]) ? 1 : 0;
                    paused += "paused".equals(plan[1]) ? 1 : 0;
                    pending += "pending".equals(plan[1]) ? 1 : 0;
                }
            }
        }
        try {
            StandInServer.send(session, in.reply().put(6006, new org.json.JSONObject().put("active", String.valueOf(active))
                    .put("paused", String.valueOf(paused)).put("pending", String.valueOf(pending))
                    .put("total", active + paused + pending).toString()));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
