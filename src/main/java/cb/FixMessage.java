package cb;

import java.util.Map;

/**
 * A received message seen as its type, its fields and its raw body.
 */
public class FixMessage {
    private final MessagePacket m_packet;

    public FixMessage(MessagePacket packet) {
        m_packet = packet;
    }

    public String getMsgType() {
        return m_packet.getType();
    }

    public String getRawBody() {
        return m_packet.rawBody();
    }

    public String getField(int tag) {
        return m_packet.getString(tag);
    }

    /**
     * Every received field by tag (the first of a repeated tag).
     */
    public Map<Integer, String> fields() {
        return m_packet.fields();
    }

    @Override
    public String toString() {
        return m_packet.toString();
    }
}
