package control;

import bb.ConstantsHolder;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which app this build is; decides the links asked for at login and the name given to external
 * services.
 */
public enum AppType {
    ATWS("atws"),
    IMPACT("impact");

    private static volatile AppType s_current = ATWS;

    private final String m_code;

    AppType(String code) {
        m_code = code;
    }

    public static AppType currentApp() {
        return s_current;
    }

    public static void setCurrentApp(AppType type) {
        s_current = type;
    }

    public String code() {
        return m_code;
    }

    /**
     * SSO, telemetry, log upload and recurring investment links always; the stored link types too for a regular
     * session (ibuy: what LoginClient.isMobileOnly() says), but not for a restricted (vose) one.
     */
    public Set<ConstantsHolder> linksToRequestOnLogin(boolean ibuy, boolean vose) {
        Set<ConstantsHolder> result = new LinkedHashSet<>();
        result.add(ConstantsHolder.SSO);
        result.add(ConstantsHolder.TELEMETRY_SERVER);
        result.add(ConstantsHolder.LOG_UPLOAD);
        result.add(ConstantsHolder.RECURRING_INVESTMENT);
        if (ibuy && !vose) {
            for (ConstantsHolder t : ConstantsHolder.all()) {
                if (t.shouldStore()) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * The app code and the service code, e.g. "atws_telemetry".
     */
    public String nameForExternalService(AppServiceType service) {
        return m_code + "_" + service.code();
    }

    /** The Impact app's notification centre has the FYI page only (app.fyi.ImpactFyiFragmentLogic). */
    public boolean bulletinsAllowed() {
        return this != IMPACT;
    }
}
