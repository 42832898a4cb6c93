package fyi;

import ka.CheckScanParser;

/**
 * The user's notification (FYI) settings as the alerts screens read them: the configuration of
 * one notification type.
 */
public class FyiSetting {
    private final CheckScanParser m_config;

    public FyiSetting(CheckScanParser config) {
        m_config = config;
    }
}
