package control;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the field changes of one update: per field id, the request tag, old and new value.
 * A later change of the same field replaces the earlier one.
 */
public class PhoneCallback {
    private final Map<Integer, Change> m_changes = new LinkedHashMap<>();

    public void addChange(int fieldId, Object requestTag, Object oldValue, Object newValue) {
        m_changes.put(fieldId, new Change(fieldId, requestTag, oldValue, newValue));
    }

    public boolean isEmpty() {
        return m_changes.isEmpty();
    }

    public Map<Integer, Change> changes() {
        return Collections.unmodifiableMap(m_changes);
    }

    /**
     * One changed field.
     */
    public static class Change {
        public final int fieldId;
        public final Object requestTag;
        public final Object oldValue;
        public final Object newValue;

        public Change(int fieldId, Object requestTag, Object oldValue, Object newValue) {
            this.fieldId = fieldId;
            this.requestTag = requestTag;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public String toString() {
            return fieldId + ":" + oldValue + "->" + newValue;
        }
    }
}
