package fyiservice;

import common.LogSink;
import java.util.List;

/**
 * Receives the user's FYI settings (one configuration per notification type); failures go to the
 * logger.
 */
public abstract class FyiSettingsCallback {
    private final LogSink m_logger;

    public FyiSettingsCallback(LogSink logger) {
        m_logger = logger;
    }

    public abstract void onSettings(int requestType, List settings);

    public void onError(String error) {
        m_logger.err("FYI settings: " + error);
    }
}
