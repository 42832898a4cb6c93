package cb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request whose fields are an ordered list, so a tag may repeat (groups); as a FixTag it also
 * carries parsed field values in order. Reads by tag give the first entry; setting a tag replaces
 * its first entry or appends it.
 */
public class BaseRequest extends FixTag {
    private final List<FieldEntry> m_entries = new ArrayList<>();

    public BaseRequest(String type) {
        super(type);
    }

    public BaseRequest(BaseRequest other) {
        super(other.getType());
        synchronized (other) {
            m_entries.addAll(other.m_entries);
        }
    }

    /**
     * The live list of entries.
     */
    public List<FieldEntry> getFields() {
        return m_entries;
    }

    @Override
    public synchronized void setField(int tag, String value) {
        for (int i = 0; i < m_entries.size(); i++) {
            if (m_entries.get(i).getTagId() == tag) {
                if (value == null) {
                    m_entries.remove(i);
                } else {
                    m_entries.set(i, new FieldEntry(tag, value));
                }
                return;
            }
        }
        if (value != null) {
            m_entries.add(new FieldEntry(tag, value));
        }
    }

    @Override
    public synchronized String getText(int tag) {
        for (FieldEntry e : m_entries) {
            if (e.getTagId() == tag) {
                return e.getValue();
            }
        }
        return null;
    }

    @Override
    public synchronized boolean hasField(int tag) {
        return getText(tag) != null;
    }

    @Override
    public synchronized Map<Integer, String> fields() {
        Map<Integer, String> result = new LinkedHashMap<>();
        for (FieldEntry e : m_entries) {
            result.putIfAbsent(e.getTagId(), e.getValue());
        }
        return result;
    }

    /**
     * Type, time and every entry in order, repeats included.
     */
    @Override
    public String formatDefault(String time) {
        StringBuilder sb = new StringBuilder(MessagePacket.encode(getType(), time, new LinkedHashMap<>()));
        synchronized (this) {
            for (FieldEntry e : m_entries) {
                sb.append(MessagePacket.SEPARATOR).append(e.getTagId()).append('=').append(MessagePacket.escape(e.getValue()));
            }
        }
        return sb.toString();
    }
}
