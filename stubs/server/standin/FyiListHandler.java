package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): the FYI notifications of each user. Answers the FYI list
 * request ("FYL", CONTENT 6006 {"action":"list"}) with the notifications of the session's user,
 * newest first, as {"fyis":[{"id","title","text","read","htmlId","date"}]} in CONTENT (date: when it was added, in ms, or
 * the date that the test gives it); {"action":"read","id":n}
 * marks one read and answers with the list too; {"action":"html","id":htmlId} answers the
 * notification's extended text {"html"}: its title and text marked up as HTML. A notification with
 * an attachment lists its "attachmentId" (and the "status" that the test gives it), and
 * {"action":"attachment","id":attachmentId} answers {"name","data" (Base64)}. Registered also for
 * WELCOME_TYPE ("u", the FYI request sent on connect), it answers with the id of the user's newest
 * unread notification (6012) and the request's reconnect flag (6088); nothing when all are read.
 */
public final class FyiListHandler implements StandInServer.Handler {
    public static final String TYPE = "FYL";
    public static final int CONTENT = 6006;
    public static final String WELCOME_TYPE = "u";

    private static final class Fyi {
        final int id;
        final String title;
        final String text;
        boolean read;
        long date = System.currentTimeMillis();
        String status;
        String fileName;
        byte[] data;

        Fyi(int id, String title, String text) {
            this.id = id;
            this.title = title;
            this.text = text;
        }
    }

    private final Map<String, List<Fyi>> m_fyis = new HashMap<>();
    private int m_nextId = 1;

    /** Adds an unread notification for the user. */
    public synchronized void add(String user, String title, String text) {
        m_fyis.computeIfAbsent(user, u -> new ArrayList<>()).add(0, new Fyi(m_nextId++, title, text));
    }

    /** Dates the user's newest notification (ms since the epoch). */
    public synchronized void setDate(String user, long date) {
        m_fyis.get(user).get(0).date = date;
    }

    /** Adds an unread notification for the user with a status and an attached file. */
    public synchronized void addWithAttachment(String user, String title, String text, String status, String fileName, byte[] data) {
        add(user, title, text);
        Fyi fyi = m_fyis.get(user).get(0);
        fyi.status = status;
        fyi.fileName = fileName;
        fyi.data = data;
    }

    private synchronized String attachment(String user, int id) throws JSONException {
        for (Fyi fyi : m_fyis.getOrDefault(user, new ArrayList<>())) {
            if (fyi.id == id && fyi.data != null) {
                return new JSONObject().put("name", fyi.fileName).put("data", java.util.Base64.getEncoder().encodeToString(fyi.data)).toString();
            }
        }
        throw new JSONException("no attachment " + id);
    }

    private synchronized String html(String user, int id) throws JSONException {
        for (Fyi fyi : m_fyis.getOrDefault(user, new ArrayList<>())) {
            if (fyi.id == id) {
                return new JSONObject().put("html", "<b>" + fyi.title + "</b><br>" + fyi.text).toString();
            }
        }
        throw new JSONException("no notification " + id);
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        if (WELCOME_TYPE.equals(in.get(WireMessage.TYPE))) {
            synchronized (this) {
                for (Fyi fyi : m_fyis.getOrDefault(session.userName(), new ArrayList<>())) {
                    if (!fyi.read) {
                        StandInServer.send(session, in.reply().put(6012, String.valueOf(fyi.id)).put(6088, in.get(6088)));
                        return;
                    }
                }
            }
            StandInServer.send(session, in.reply());
            return;
        }
        try {
            JSONObject request = new JSONObject(in.get(CONTENT) != null ? in.get(CONTENT) : "{}");
            JSONArray fyis = new JSONArray();
            if ("html".equals(request.optString("action"))) {
                StandInServer.send(session, in.reply().put(CONTENT, html(session.userName(), request.optInt("id"))));
                return;
            }
            if ("attachment".equals(request.optString("action"))) {
                StandInServer.send(session, in.reply().put(CONTENT, attachment(session.userName(), request.optInt("id"))));
                return;
            }
            synchronized (this) {
                for (Fyi fyi : m_fyis.getOrDefault(session.userName(), new ArrayList<>())) {
                    if ("read".equals(request.optString("action")) && fyi.id == request.optInt("id")) {
                        fyi.read = true;
                    }
                    JSONObject entry = new JSONObject().put("id", fyi.id).put("title", fyi.title).put("text", fyi.text).put("read", fyi.read).put("htmlId", String.valueOf(fyi.id))
                            .put("date", fyi.date);
                    if (fyi.data != null) {
                        entry.put("attachmentId", String.valueOf(fyi.id)).put("status", fyi.status);
                    }
                    fyis.put(entry);
                }
            }
            StandInServer.send(session, in.reply().put(CONTENT, new JSONObject().put("fyis", fyis).toString()));
        } catch (JSONException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, e.getMessage()));
        }
    }
}
