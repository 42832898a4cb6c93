package push;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import notifications.PushMessageProcessor;

/**
 * The rows of the push message list: the received push messages, newest first. While subscribed,
 * new messages are added and the list's change listener runs.
 */
public class PushTableModel implements PushMessageProcessor.Listener {
    private final List<PushMessageProcessor.PushMessage> m_rows = new ArrayList<>();
    private volatile Runnable m_onChange;

    public synchronized void subscribe() {
        m_rows.clear();
        m_rows.addAll(PushMessageProcessor.messages());
        Collections.reverse(m_rows);
        PushMessageProcessor.addListener(this);
        changed();
    }

    public void unsubscribe() {
        PushMessageProcessor.removeListener(this);
    }

    @Override
    public void onPushMessage(PushMessageProcessor.PushMessage message) {
        synchronized (this) {
            m_rows.add(0, message);
        }
        changed();
    }

    public synchronized List<PushMessageProcessor.PushMessage> rows() {
        return new ArrayList<>(m_rows);
    }

    /**
     * Runs when the rows change (the bound list redraws); null for none.
     */
    public void setOnChangeListener(Runnable onChange) {
        m_onChange = onChange;
    }

    private void changed() {
        Runnable r = m_onChange;
        if (r != null) {
            r.run();
        }
    }
}
