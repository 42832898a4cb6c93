/*
 * Holds four connection switches, each false until set. Each with-method sets one switch and
 * returns this same object so calls chain, and the getters read the switches back.
 */
package control;

/**
 * How the next connection behaves: reconnect after a drop, a secure session, SSL, and
 * subscribing to data after login.
 */
public class ManageDevicesState {
    private boolean m_reconnect;
    private boolean m_secure;
    private boolean m_ssl;
    private boolean m_subscribe;

    public ManageDevicesState withReconnect(boolean value) {
        m_reconnect = value;
        return this;
    }

    public ManageDevicesState withSecure(boolean value) {
        m_secure = value;
        return this;
    }

    public ManageDevicesState withSsl(boolean value) {
        m_ssl = value;
        return this;
    }

    public ManageDevicesState withSubscribe(boolean value) {
        m_subscribe = value;
        return this;
    }

    public boolean reconnect() {
        return m_reconnect;
    }

    public boolean secure() {
        return m_secure;
    }

    public boolean ssl() {
        return m_ssl;
    }

    public boolean subscribe() {
        return m_subscribe;
    }

    @Override
    public String toString() {
        // After only withReconnect(true), this gives "ManageDevicesState[reconnect=true,
        // secure=false, ssl=false, subscribe=false]".
        return "ManageDevicesState[reconnect=" + m_reconnect + ", secure=" + m_secure + ", ssl=" + m_ssl + ", subscribe="
                + m_subscribe + "]";
    }
}
