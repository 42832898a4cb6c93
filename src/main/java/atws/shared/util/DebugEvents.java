package atws.shared.util;

import utils.Logger2;

/**
 * Debug events of a component, written to the log when debugging is on.
 */
public final class DebugEvents {
    private DebugEvents() {
    }

    public static void post(String source, String event, String details) {
        Logger2.log("DebugEvent " + source + "/" + event + ": " + details, true);
    }
}
