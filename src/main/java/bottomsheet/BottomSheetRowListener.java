package bottomsheet;

import androidx.fragment.app.Fragment;

import java.util.function.Consumer;

import jaltavio.rows.LiveOrderRow;

/**
 * Taps on the order rows of a contract's bottom sheet: handed to the screen while its fragment is added.
 */
public class BottomSheetRowListener {
    private final Fragment m_fragment;
    private final Consumer<LiveOrderRow> m_onOrderClick;

    public BottomSheetRowListener(Fragment fragment, Consumer<LiveOrderRow> onOrderClick) {
        m_fragment = fragment;
        m_onOrderClick = onOrderClick;
    }
}
