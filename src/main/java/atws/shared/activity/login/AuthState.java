package atws.shared.activity.login;

import com.connection.auth2.AuthProcessor;

/**
 * The authentication state of the login: demo mode and the processor of the authentication in
 * progress.
 */
public interface AuthState {
    void setDemoMode(boolean demoMode);

    boolean isDemoMode();

    /**
     * The processor of the authentication in progress; null when none runs.
     */
    AuthProcessor authProcessor();
}
