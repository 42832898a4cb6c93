package cb;

import com.connection.connect.Message;

import java.util.concurrent.atomic.AtomicLong;

/**
 * An outgoing message of tagged fields. The request id is assigned on demand, so any message that
 * is sent with a command gets one and its reply can be routed back.
 */
public class BaseMessage extends MessageBase implements Message {
    private static final AtomicLong NEXT_REQUEST_ID = new AtomicLong();

    private volatile String m_requestId;
    private long m_startTime;

    public BaseMessage(String type) {
        super(type);
    }

    public static String nextRequestId() {
        return Long.toString(NEXT_REQUEST_ID.incrementAndGet());
    }

    public synchronized void assignRequestId() {
        if (m_requestId == null) {
            m_requestId = nextRequestId();
            setField(MessagePacket.REQUEST_ID_TAG, m_requestId);
        }
    }

    /**
     * Gives the message the request id the caller chose (e.g. a preview id) instead of the next
     * generated one; replies are routed under it.
     */
    public synchronized void setRequestId(String requestId) {
        m_requestId = requestId;
        setField(MessagePacket.REQUEST_ID_TAG, requestId);
    }

    @Override
    public String requestId() {
        if (m_requestId == null) {
            assignRequestId();
        }
        return m_requestId;
    }

    public void setStartTime(long startTime) {
        m_startTime = startTime;
    }

    public long getStartTime() {
        return m_startTime;
    }

    public void addField(FieldEntry field) {
        setField(field.getTagId(), field.getValue());
    }

    public void addField(int tag, String value) {
        setField(tag, value);
    }

    @Override
    public String format(String time) {
        return formatDefault(time);
    }

    /**
     * Type, time and all fields in wire form.
     */
    public String formatDefault(String time) {
        return MessagePacket.encode(getType(), time, fields());
    }

    /**
     * Whether the server answers this message; a hook that subclasses override.
     */
    public boolean needsResponse() {
        return false;
    }
}
