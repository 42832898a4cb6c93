package alert;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An alert of the user's: its id (null until the server gave one), name, whether it is active and
 * its conditions (a contract, a type, an operator and a value each, joined by a conjunction). The
 * MTA alert is the user's one alert whose conditions are price pairs of the chosen contracts.
 */
public class AlertInfo {
    private String m_alertId;
    private String m_name;
    private String m_symbol;
    private boolean m_active;
    private final List<Condition> m_conditions = new ArrayList<>();

    /** One condition of the alert. */
    public static class Condition {
        private String m_contractKey;
        private String m_type;
        private String m_value;
        private String m_operator;
        private String m_conjunction;
        private String m_description;

        public String getContractKey() {
            return m_contractKey;
        }

        public void setContractKey(String contractKey) {
            m_contractKey = contractKey;
        }

        public String getType() {
            return m_type;
        }

        public void setType(String type) {
            m_type = type;
        }

        public String getValue() {
            return m_value;
        }

        public void setValue(String value) {
            m_value = value;
        }

        public String getOperator() {
            return m_operator;
        }

        public void setOperator(String operator) {
            m_operator = operator;
        }

        public String getConjunction() {
            return m_conjunction;
        }

        public void setConjunction(String conjunction) {
            m_conjunction = conjunction;
        }

        public String getDescription() {
            return m_description;
        }

        public void setDescription(String description) {
            m_description = description;
        }

        Condition copy() {
            Condition c = new Condition();
            c.m_contractKey = m_contractKey;
            c.m_type = m_type;
            c.m_value = m_value;
            c.m_operator = m_operator;
            c.m_conjunction = m_conjunction;
            c.m_description = m_description;
            return c;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Condition)) {
                return false;
            }
            Condition c = (Condition) o;
            return Objects.equals(m_contractKey, c.m_contractKey) && Objects.equals(m_type, c.m_type)
                    && Objects.equals(m_value, c.m_value) && Objects.equals(m_operator, c.m_operator)
                    && Objects.equals(m_conjunction, c.m_conjunction);
        }

        @Override
        public int hashCode() {
            return Objects.hash(m_contractKey, m_type, m_value, m_operator, m_conjunction);
        }
    }

    public String getAlertId() {
        return m_alertId;
    }

    public void setAlertId(String alertId) {
        m_alertId = alertId;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    /** The contract symbol of a one-contract alert; null for the MTA alert. */
    public String getSymbol() {
        return m_symbol;
    }

    public boolean isActive() {
        return m_active;
    }

    public void setActive(boolean active) {
        m_active = active;
    }

    public List<Condition> getConditions() {
        return m_conditions;
    }

    /** An alert can be sent when each condition names a contract and a value. */
    public boolean isValid() {
        for (Condition c : m_conditions) {
            if (c.getContractKey() == null || c.getValue() == null || c.getValue().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** A deep copy: edits of the copy leave this alert as it is. */
    public AlertInfo copy() {
        AlertInfo a = new AlertInfo();
        a.m_alertId = m_alertId;
        a.m_name = m_name;
        a.m_symbol = m_symbol;
        a.m_active = m_active;
        for (Condition c : m_conditions) {
            a.m_conditions.add(c.copy());
        }
        return a;
    }
}
