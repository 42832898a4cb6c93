package cb;

import java.util.Map;

/**
 * The fields of a received message, read by tag; a field that is not there reads as null.
 */
public class MessageBody {
    private final MessagePacket m_packet;

    public MessageBody(MessagePacket packet) {
        m_packet = packet;
    }

    public String getString(int tag) {
        return m_packet.getString(tag);
    }

    public boolean hasField(int tag) {
        return m_packet.hasField(tag);
    }

    public Map<Integer, String> fields() {
        return m_packet.fields();
    }

    /**
     * The body in wire form, repeated groups in order.
     */
    public String rawBody() {
        return m_packet.rawBody();
    }

    @Override
    public String toString() {
        return m_packet.toString();
    }
}
