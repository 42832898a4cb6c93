package alertlogic;

import alert.AlertInfo;

import java.util.Iterator;
import java.util.Objects;

/**
 * Rules on alerts shared by the alert screens.
 */
public final class AlertUtils {
    private AlertUtils() {
    }

    /**
     * Puts the alert in the form it is sent and compared in: conditions without a contract are
     * dropped, and values lose surrounding blanks.
     */
    public static void normalize(AlertInfo alert) {
        for (Iterator<AlertInfo.Condition> it = alert.getConditions().iterator(); it.hasNext(); ) {
            AlertInfo.Condition c = it.next();
            if (c.getContractKey() == null) {
                it.remove();
            } else if (c.getValue() != null) {
                c.setValue(c.getValue().trim());
            }
        }
    }

    /** Whether both alerts are the same (both null too): id, active flag and conditions. */
    public static boolean isSame(AlertInfo a, AlertInfo b) {
        if (a == null || b == null) {
            return a == b;
        }
        return Objects.equals(a.getAlertId(), b.getAlertId()) && a.isActive() == b.isActive()
                && a.getConditions().equals(b.getConditions());
    }

    /** A one-contract alert can be set on any symbol that is not blank. */
    public static boolean isSymbolSupported(String symbol) {
        return !symbol.trim().isEmpty();
    }
}
