package alert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An alert as the alert editor gets it: its id and name (empty for a new alert), its conditions, whether it is
 * active, its expiry (null: good till cancelled) and whether it repeats.
 */
public class AlertData implements Serializable {
    private final String m_id;
    private final String m_name;
    private final ArrayList<AlertConditionItem> m_conditions;
    private final boolean m_active;
    private final String m_expiry;
    private final boolean m_repeatable;

    public AlertData(String id, String name, List<AlertConditionItem> conditions, boolean active, String expiry, boolean repeatable) {
        m_id = id;
        m_name = name;
        m_conditions = new ArrayList<>(conditions);
        m_active = active;
        m_expiry = expiry;
        m_repeatable = repeatable;
    }

    public String id() {
        return m_id;
    }

    public String name() {
        return m_name;
    }

    public List<AlertConditionItem> conditions() {
        return m_conditions;
    }

    public boolean active() {
        return m_active;
    }

    public String expiry() {
        return m_expiry;
    }

    public boolean repeatable() {
        return m_repeatable;
    }
}
