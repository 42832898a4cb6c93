package message;

import cb.MessagePacket;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message received from the server as the message router hands it to interceptors: its type and
 * its fields by tag, which an interceptor may change before the message is dispatched again.
 */
public class DialogRequest {
    private final String m_type;
    private final Fields m_fields;

    public DialogRequest(MessagePacket packet) {
        m_type = packet.getType();
        m_fields = new Fields(packet.fields());
    }

    public static DialogRequest parse(String line) {
        return new DialogRequest(MessagePacket.parse(line));
    }

    public String type() {
        return m_type;
    }

    public Fields fields() {
        return m_fields;
    }

    /**
     * The message as a line in wire form, with its current fields.
     */
    public String rawText() {
        return MessagePacket.encode(m_type, null, m_fields.m_values);
    }

    @Override
    public String toString() {
        return "DialogRequest[" + m_type + " " + m_fields.m_values + "]";
    }

    /**
     * The fields of the message by tag, in wire order.
     */
    public static class Fields {
        private final Map<Integer, String> m_values;

        Fields(Map<Integer, String> values) {
            m_values = new LinkedHashMap<>(values);
        }

        public boolean contains(int tag) {
            return m_values.containsKey(tag);
        }

        public String get(int tag) {
            return m_values.get(tag);
        }

        public void put(int tag, String value) {
            m_values.put(tag, value);
        }
    }
}
