package control;

/**
 * The features the server granted the session, as the screens ask for them.
 */
public class SessionFeatures {
    private final AuthState m_authState;

    SessionFeatures(AuthState authState) {
        m_authState = authState;
    }

    /**
     * Whether positions carry their extra fields.
     */
    public boolean isPositionExtraEnabled() {
        return m_authState.isFeatureOn("position_extra");
    }

    /**
     * Whether positions have a details view.
     */
    public boolean isPositionDetailsEnabled() {
        return m_authState.isFeatureOn("position_details");
    }
}
