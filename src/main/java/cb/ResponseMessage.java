package cb;

/**
 * A message read from the connection.
 */
public class ResponseMessage {
    private final MessagePacket m_packet;

    public ResponseMessage(MessagePacket packet) {
        m_packet = packet;
    }

    public static ResponseMessage parse(String line) {
        return new ResponseMessage(MessagePacket.parse(line));
    }

    public MessagePacket getPacket() {
        return m_packet;
    }

    public String getType() {
        return m_packet.getType();
    }

    public String requestId() {
        return m_packet.requestId();
    }

    /**
     * The body in wire form.
     */
    public String getData() {
        return m_packet.rawBody();
    }

    public String getString(int tag) {
        return m_packet.getString(tag);
    }

    /**
     * The error text of a failed request, or null.
     */
    public String error() {
        return m_packet.error();
    }

    public boolean isError() {
        return m_packet.error() != null;
    }

    @Override
    public String toString() {
        return m_packet.toString();
    }
}
