package atws.activity.melneno.restapiwebapp.lens;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps which lenses (impact, financial) the user switched on, per account, as the server
 * reports them. Cleared on logout.
 */
public final class LensStatesManager {
    private static final LensStatesManager INSTANCE = new LensStatesManager();

    private final Map<String, Map<String, Boolean>> m_statesByAccount = new ConcurrentHashMap<>();
    private volatile String m_requestedAccount;
    private volatile boolean m_loggedIn;

    private LensStatesManager() {
    }

    public static LensStatesManager instance() {
        return INSTANCE;
    }

    /**
     * Notes the account whose lens settings are asked for; they are kept when they arrive
     * (setStates).
     */
    public void requestSettings(Context context, String account) {
        m_requestedAccount = account;
    }

    public String requestedAccount() {
        return m_requestedAccount;
    }

    public void setStates(String account, Map<String, Boolean> states) {
        m_statesByAccount.put(account, states);
    }

    public Map<String, Boolean> states(String account) {
        return m_statesByAccount.get(account);
    }

    public void onLogin() {
        m_loggedIn = true;
    }

    public boolean isLoggedIn() {
        return m_loggedIn;
    }

    /**
     * Forgets everything (logout).
     */
    public void reset() {
        m_statesByAccount.clear();
        m_requestedAccount = null;
        m_loggedIn = false;
    }
}
