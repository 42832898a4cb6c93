package alert;

import java.io.Serializable;

import condition.AlertCondition;

/**
 * A condition row of an alert being edited.
 */
public class AlertConditionItem implements Serializable {
    private final AlertCondition m_condition;

    public AlertConditionItem(AlertCondition.Builder builder) {
        m_condition = builder.build();
    }

    public AlertCondition condition() {
        return m_condition;
    }
}
