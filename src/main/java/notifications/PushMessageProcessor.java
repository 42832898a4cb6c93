package notifications;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import b7.NotificationSettings;

/**
 * The push messages received in this process (IBPush): each is kept in arrival order and handed to
 * the listeners (the push list).
 */
public final class PushMessageProcessor {

    /** One received push message: title, text and its data object. */
    public static final class PushMessage {
        private final String m_title;
        private final String m_text;
        private final JSONObject m_data;
        private final long m_time;

        public PushMessage(String title, String text, JSONObject data, long time) {
            m_title = title;
            m_text = text;
            m_data = data;
            m_time = time;
        }

        public String title() {
            return m_title;
        }

        public String text() {
            return m_text;
        }

        public JSONObject data() {
            return m_data;
        }

        public long time() {
            return m_time;
        }
    }

    public interface Listener {
        void onPushMessage(PushMessage message);
    }

    private static final List<PushMessage> s_messages = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<Listener> s_listeners = new CopyOnWriteArrayList<>();

    private PushMessageProcessor() {
    }

    /**
     * The message object of the JSON text, or null when it is not one.
     */
    public static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keeps the message (unseen until the push page shows) and tells the listeners.
     */
    public static void process(String title, String text, JSONObject data) {
        PushMessage message = new PushMessage(title, text, data, System.currentTimeMillis());
        s_messages.add(message);
        NotificationSettings.getInstance().setPushSeen(false);
        for (Listener listener : s_listeners) {
            listener.onPushMessage(message);
        }
    }

    public static List<PushMessage> messages() {
        return new ArrayList<>(s_messages);
    }

    public static void addListener(Listener listener) {
        s_listeners.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        s_listeners.remove(listener);
    }
}
