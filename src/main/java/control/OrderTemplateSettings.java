package control;

/**
 * The order-template settings of a contract record: whether order templates (presets) apply to it.
 */
public final class OrderTemplateSettings {
    private final boolean m_enabled;

    public OrderTemplateSettings(boolean enabled) {
        m_enabled = enabled;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    @Override
    public String toString() {
        return "OrderTemplateSettings[" + m_enabled + "]";
    }
}
