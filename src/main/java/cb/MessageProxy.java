package cb;

/**
 * A received reply as handlers read it: its fields by tag and its raw body.
 */
public class MessageProxy {
    private final ResponseMessage m_message;

    public MessageProxy(ResponseMessage message) {
        m_message = message;
    }

    public ResponseMessage message() {
        return m_message;
    }

    public String getString(int tag) {
        return m_message.getString(tag);
    }

    /**
     * The body in wire form, for parsing repeated rows.
     */
    public String getData() {
        return m_message.getPacket().rawBody();
    }

    public Fields fields() {
        return new Fields(m_message.getPacket());
    }

    @Override
    public String toString() {
        return m_message.toString();
    }

    /**
     * Which tags a reply carries.
     */
    public static class Fields {
        private final MessagePacket m_packet;

        Fields(MessagePacket packet) {
            m_packet = packet;
        }

        public boolean has(int tag) {
            return m_packet.hasField(tag);
        }
    }
}
