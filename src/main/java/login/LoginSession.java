package login;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The login in progress: its request and the parameters it was started with (company, server,
 * language ...).
 */
public class LoginSession {
    private static volatile LoginSession s_instance = new LoginSession(null, null);

    private final LoginRequest m_request;
    private final Map<String, String> m_params;

    public LoginSession(LoginRequest request, Map<String, String> params) {
        m_request = request;
        m_params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
    }

    public static LoginSession getInstance() {
        return s_instance;
    }

    public static void start(LoginRequest request, Map<String, String> params) {
        s_instance = new LoginSession(request, params);
    }

    public static Map<String, String> getParams() {
        return Collections.unmodifiableMap(s_instance.m_params);
    }

    public LoginRequest request() {
        return m_request;
    }

    /**
     * The request and parameters of a login, as the login client hands them around.
     */
    public static class Params {
        private final LoginRequest m_request;

        public Params(LoginRequest request) {
            m_request = request;
        }

        public LoginRequest request() {
            return m_request;
        }
    }
}
