package atws.shared.util;

import android.view.View;

import control.ContractRecord;
import control.Record;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The position details that a table shows expanded (by details id), and the toggle that opens or
 * closes them.
 */
public final class PositionDetailsUtil {
    private static final Set<String> EXPANDED = Collections.synchronizedSet(new HashSet<>());

    private PositionDetailsUtil() {
    }

    /**
     * Shows the toggle for the details id, activated while the details are open; a position without
     * details hides it. True when the toggle can be used.
     */
    public static boolean bind(View toggleView, String detailsId) {
        boolean hasDetails = detailsId != null && !detailsId.isEmpty();
        toggleView.setVisibility(hasDetails ? View.VISIBLE : View.GONE);
        toggleView.setActivated(hasDetails && EXPANDED.contains(detailsId));
        return hasDetails;
    }

    /** Opens the record's position details, or closes them when open. */
    public static void toggle(ContractRecord record) {
        String id = record instanceof Record ? ((Record) record).getPositionDetailsId() : null;
        if (id == null || id.isEmpty()) {
            return;
        }
        if (!EXPANDED.remove(id)) {
            EXPANDED.add(id);
        }
    }

    public static boolean isExpanded(String detailsId) {
        return detailsId != null && EXPANDED.contains(detailsId);
    }
}
