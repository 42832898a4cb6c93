package fyi;

/**
 * The user's notification (FYI) settings as the alerts screens read them: the configuration of
 * one notification type.
 */
public class FyiSetting {
    private final ka.CheckScanParser m_config;

    public FyiSetting(ka.CheckScanParser config) {
        m_config = config;
    }
}
