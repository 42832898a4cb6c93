/*
 * Holds one alert condition as plain text fields, built step by step through the nested Builder.
 * Its setters return the builder so calls chain, and build copies each field into an immutable
 * condition. A field that was never set stays null. Because the class is Serializable, its fields
 * make up its serialized form.
 */
package condition;

import java.io.Serializable;

/**
 * One condition of an alert: a field of a contract compared with a value ("p" of 265598@SMART >= 190).
 */
public class AlertCondition implements Serializable {
    private final String m_fieldType;
    /**
     * Contract id and exchange joined into one text, as in the class example.
     */
    private final String m_conidExchange;
    private final String m_contractDescription;
    private final String m_operator;
    private final String m_value;
    private final String m_triggerMethod;

    /**
     * Copies the builder's values at this moment, so later setter calls on the same builder leave
     * a condition that was already built unchanged.
     */
    private AlertCondition(Builder b) {
        m_fieldType = b.m_fieldType;
        m_conidExchange = b.m_conidExchange;
        m_contractDescription = b.m_contractDescription;
        m_operator = b.m_operator;
        m_value = b.m_value;
        m_triggerMethod = b.m_triggerMethod;
    }

    public String fieldType() {
        return m_fieldType;
    }

    public String conidExchange() {
        return m_conidExchange;
    }

    public String contractDescription() {
        return m_contractDescription;
    }

    public String operator() {
        return m_operator;
    }

    public String value() {
        return m_value;
    }

    public String triggerMethod() {
        return m_triggerMethod;
    }

    /**
     * Mutable and reusable: each build() call gives a new condition from the values set so far,
     * and no field is checked or required.
     */
    public static class Builder {
        private String m_fieldType;
        private String m_conidExchange;
        private String m_contractDescription;
        private String m_operator;
        private String m_value;
        private String m_triggerMethod;

        public Builder setFieldType(String fieldType) {
            m_fieldType = fieldType;
            return this;
        }

        public Builder setConidExchange(String conidExchange) {
            m_conidExchange = conidExchange;
            return this;
        }

        public Builder setContractDescription(String contractDescription) {
            m_contractDescription = contractDescription;
            return this;
        }

        public Builder setOperator(String operator) {
            m_operator = operator;
            return this;
        }

        public Builder setValue(String value) {
            m_value = value;
            return this;
        }

        public Builder setTriggerMethod(String triggerMethod) {
            m_triggerMethod = triggerMethod;
            return this;
        }

        public AlertCondition build() {
            return new AlertCondition(this);
        }
    }
}
