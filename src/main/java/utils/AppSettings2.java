package utils;

/**
 * The state of the app's main screen as other parts check it: whether it is open and shown, and
 * the order-entry switches (enabled, connected, cancel allowed).
 */
public final class AppSettings2 {
    public static final AppSettings2 current = new AppSettings2();

    private volatile boolean m_open;
    private volatile boolean m_shown;
    private volatile boolean m_enabled;
    private volatile boolean m_connected;
    private volatile boolean m_allowsCancel;

    private AppSettings2() {
    }

    public boolean isOpen() {
        return m_open;
    }

    public void setOpen(boolean open) {
        m_open = open;
    }

    public boolean isShown() {
        return m_shown;
    }

    public void setShown(boolean shown) {
        m_shown = shown;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    public boolean isConnected() {
        return m_connected;
    }

    public boolean allowsCancel() {
        return m_allowsCancel;
    }
}
