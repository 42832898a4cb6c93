/*
 * Holds the fields of one telemetry report. Each setter stores its value and returns this same
 * holder, so calls chain in any order, and the getters return the stored values as they are.
 * Nothing is checked or copied on the way in.
 */
package control;

import java.util.ArrayList;
import java.util.List;

/**
 * What one telemetry report carries: its type, success, reason, screen, SSO and auth info and the
 * check points. Built with chained setters; the type defaults to LOGIN.
 */
public class LoginTelemetryDataHolder {

    /**
     * Report types, each with the action name sent as "a".
     */
    public enum TelemetryType {
        LOGIN("login_telemetry"),
        SSO("sso_telemetry"),
        SCREEN("screen_telemetry");

        /**
         * Fixed per constant, so a report's action name depends only on the type chosen.
         */
        private final String m_action;

        TelemetryType(String action) {
            m_action = action;
        }

        public String action() {
            return m_action;
        }
    }

    private TelemetryType m_type = TelemetryType.LOGIN;
    /**
     * Stays false until success(true) is called, so a report built without it reads as a failure.
     */
    private boolean m_success;
    private String m_reason;
    private String m_screen;
    private String m_sso;
    private String m_authInfo;
    /**
     * Starts as an empty list, so getCheckPoints returns an empty list, not null, unless
     * checkPoints(null) is called.
     */
    private List<LoginTelemetryManager.CheckPoint> m_checkPoints = new ArrayList<>();

    public LoginTelemetryDataHolder type(TelemetryType type) {
        m_type = type;
        return this;
    }

    public LoginTelemetryDataHolder success(boolean success) {
        m_success = success;
        return this;
    }

    public LoginTelemetryDataHolder reason(String reason) {
        m_reason = reason;
        return this;
    }

    public LoginTelemetryDataHolder screen(String screen) {
        m_screen = screen;
        return this;
    }

    public LoginTelemetryDataHolder sso(String sso) {
        m_sso = sso;
        return this;
    }

    public LoginTelemetryDataHolder authInfo(String authInfo) {
        m_authInfo = authInfo;
        return this;
    }

    public LoginTelemetryDataHolder checkPoints(List<LoginTelemetryManager.CheckPoint> checkPoints) {
        // Keeps the caller's list itself, so later changes the caller makes to that list show up
        // in this report.
        m_checkPoints = checkPoints;
        return this;
    }

    public TelemetryType getTelemetryType() {
        return m_type;
    }

    public boolean isSuccess() {
        return m_success;
    }

    public String getReason() {
        return m_reason;
    }

    public String getScreen() {
        return m_screen;
    }

    public String getSso() {
        return m_sso;
    }

    public String getAuthInfo() {
        return m_authInfo;
    }

    public List<LoginTelemetryManager.CheckPoint> getCheckPoints() {
        return m_checkPoints;
    }
}
