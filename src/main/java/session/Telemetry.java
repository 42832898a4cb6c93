package session;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timings of a session, by name, in ms since the telemetry was created.
 */
public class Telemetry {
    private final long m_start = System.currentTimeMillis();
    private final Map<String, Long> m_marks = new LinkedHashMap<>();

    public synchronized void mark(String name) {
        m_marks.put(name, System.currentTimeMillis() - m_start);
    }

    public synchronized Map<String, Long> marks() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(m_marks));
    }
}
