package selection;

/**
 * An account chosen by the user: the account itself or its name.
 */
public final class AccountSelection {
    private final Object m_value;

    public AccountSelection(Object value) {
        m_value = value;
    }

    public Object getValue() {
        return m_value;
    }
}
