package cb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        synchronized (m_values) {
            m_values.clear();
        }
    }

    public void setValue(Object value) {
        synchronized (m_values) {
            m_values.add(value);
        }
    }

    public List<Object> getValues() {
        synchronized (m_values) {
            return Collections.unmodifiableList(new ArrayList<>(m_values));
        }
    }
}
