package telemetry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Telemetry values collected while charts are shown; cleared with the session.
 */
public final class TradingViewTelemetryHolder {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private TradingViewTelemetryHolder() {
    }

    public static void clear() {
        VALUES.clear();
    }
}
