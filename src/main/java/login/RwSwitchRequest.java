package login;

/**
 * A request to switch the session mode; its listener hears when the switch is done.
 */
public class RwSwitchRequest implements RwSwitchListener {
    private final String m_mode;
    private final RwSwitchListener m_listener;

    public RwSwitchRequest(String mode, RwSwitchListener listener) {
        m_mode = mode;
        m_listener = listener;
    }

    public String mode() {
        return m_mode;
    }

    @Override
    public void onSwitched() {
        if (m_listener != null) {
            m_listener.onSwitched();
        }
    }
}
