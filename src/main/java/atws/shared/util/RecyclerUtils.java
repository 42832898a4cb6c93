package atws.shared.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common set-up of the app's lists.
 */
public final class RecyclerUtils {

    private RecyclerUtils() {
    }

    /**
     * Rows keep their views while they scroll off a little; the list does not overscroll.
     */
    public static void setup(RecyclerView recyclerView) {
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }
}
