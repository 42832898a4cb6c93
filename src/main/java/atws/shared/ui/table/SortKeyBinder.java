package atws.shared.ui.table;

import android.view.View;

/**
 * Ties a cell view to the sort key of its row: the provider is kept as the view's tag, and the
 * view's content description names the sorted value.
 */
public final class SortKeyBinder {

    private SortKeyBinder() {
    }

    public static void attach(SortKeyProvider provider, View view, String value) {
        if (view != null) {
            view.setTag(provider);
            view.setContentDescription(value);
        }
    }
}
