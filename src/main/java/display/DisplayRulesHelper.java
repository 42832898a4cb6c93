package display;

import java.util.List;

/**
 * The display rules a web app is started with (names of what the page is to show or hide).
 */
public final class DisplayRulesHelper {

    private DisplayRulesHelper() {
    }

    /**
     * True when there are rules and each is a non-empty name.
     */
    public static boolean isValid(List<?> rules) {
        if (rules == null || rules.isEmpty()) {
            return false;
        }
        for (Object rule : rules) {
            if (rule == null || rule.toString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
