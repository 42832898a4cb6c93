package cb;

import control.PhoneCallback;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A typed set of tagged text fields, in insertion order.
 */
public class MessageBase {
    private final String m_type;
    private final Map<Integer, String> m_fields = new LinkedHashMap<>();

    public MessageBase(String type) {
        m_type = type;
    }

    /**
     * A copy with the same type and fields; later changes to either do not affect the other.
     */
    public MessageBase(MessageBase other) {
        m_type = other.m_type;
        m_fields.putAll(other.fields());
    }

    public String getType() {
        return m_type;
    }

    /**
     * Starts the message afresh: every field is dropped.
     */
    public synchronized void init() {
        m_fields.clear();
    }

    /**
     * Sets the entry's field (a null value removes it).
     */
    public void add(FieldEntry field) {
        setField(field.getTagId(), field.getValue());
    }

    /**
     * A null value removes the field.
     */
    public synchronized void setField(int tag, String value) {
        if (value == null) {
            m_fields.remove(tag);
        } else {
            m_fields.put(tag, value);
        }
    }

    public synchronized String getText(int tag) {
        return m_fields.get(tag);
    }

    public synchronized boolean hasField(int tag) {
        return m_fields.containsKey(tag);
    }

    public synchronized Map<Integer, String> fields() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(m_fields));
    }

    /**
     * Copies the update's fields into this one. With overwrite false, fields already present are
     * kept. Each field whose value changes is recorded in changes (with no request tag).
     */
    public void merge(MessageBase update, Boolean overwrite, PhoneCallback changes) {
        Map<Integer, String> incoming = update.fields();
        synchronized (this) {
            for (Map.Entry<Integer, String> e : incoming.entrySet()) {
                String old = getText(e.getKey());
                if (old != null && !Boolean.TRUE.equals(overwrite)) {
                    continue;
                }
                if (!Objects.equals(old, e.getValue())) {
                    setField(e.getKey(), e.getValue());
                    if (changes != null) {
                        changes.addChange(e.getKey(), null, old, e.getValue());
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_type + " " + fields() + "]";
    }
}
