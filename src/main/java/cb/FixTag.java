package cb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A message that carries parsed field values in order.
 */
public class FixTag extends BaseMessage {
    private final List<Object> m_values = new ArrayList<>();

    public FixTag(String type) {
        super(type);
    }

    /**
     * Starts a fresh value list.
     */
    public void init() {
        super.init();
        synchronized (m_values) {
            m_values.clear();
        }
    }

    public void setValue(Object value) {
        synchronized (m_values) {
            m_values.add(value);
        }
    }

    /**
     * Appends the fields in wire form, each followed by the field separator.
     */
    public void writeTo(StringBuffer out) {
        for (Map.Entry<Integer, String> e : fields().entrySet()) {
            out.append(e.getKey()).append('=').append(MessagePacket.escape(e.getValue())).append(MessagePacket.SEPARATOR);
        }
    }

    /**
     * Type, time and what writeTo writes.
     */
    @Override
    public String formatDefault(String time) {
        StringBuffer body = new StringBuffer();
        writeTo(body);
        if (body.length() > 0 && body.charAt(body.length() - 1) == MessagePacket.SEPARATOR) {
            body.setLength(body.length() - 1);
        }
        String head = MessagePacket.encode(getType(), time, new LinkedHashMap<>());
        return body.length() == 0 ? head : head + MessagePacket.SEPARATOR + body;
    }

    public List<Object> getValues() {
        synchronized (m_values) {
            return Collections.unmodifiableList(new ArrayList<>(m_values));
        }
    }
}
