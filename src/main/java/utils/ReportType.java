package utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named debug report or trial feature that can be switched on and off at run time (from the
 * debug menu). Unset switches take the default the caller gives, or off.
 */
public class ReportType {
    private static final Map<String, Boolean> STATES = new ConcurrentHashMap<>();

    /**
     * The detailed report: extended logs tell row by row what screens subscribe.
     */
    public static final ReportType DETAILED = new ReportType("Detailed");

    private final String m_name;

    public ReportType(String name) {
        m_name = name;
    }

    public static boolean isDetailed() {
        return DETAILED.isEnabled();
    }

    public String name() {
        return m_name;
    }

    public boolean isEnabled() {
        return isEnabled(false);
    }

    public boolean isEnabled(boolean defaultValue) {
        Boolean state = STATES.get(m_name);
        return state != null ? state : defaultValue;
    }

    public void setEnabled(boolean enabled) {
        STATES.put(m_name, enabled);
    }

    @Override
    public String toString() {
        return m_name + "=" + isEnabled();
    }

    /**
     * A report switch shown by its name in the debug menu.
     */
    public static class NamedReportType extends ReportType {
        public NamedReportType(String name) {
            super(name);
        }
    }
}
