package atws.activity.contractdetails;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import g.OrderItem;

/**
 * Shared by a contract details screen's bottom sheet header and its sections (live orders, related
 * positions): the counts the header's title shows, the order picked for it, the rows a section
 * lists, and whether the header is shown (a section then leaves its own title out).
 */
public class BottomSheetToHeaderViewModel extends ViewModel {
    private final MutableLiveData<TitleState> m_titleState = new MutableLiveData<>(new TitleState(0, 0, 0));
    private final MutableLiveData<Boolean> m_titleMode = new MutableLiveData<>(false);
    private final MutableLiveData<OrderItem> m_selectedOrder = new MutableLiveData<>();
    private final MutableLiveData<Integer> m_tableRowCount = new MutableLiveData<>(0);

    public MutableLiveData<TitleState> getTitleState() {
        return m_titleState;
    }

    /** Whether the header shows (true) and carries the title the sections would show. */
    public MutableLiveData<Boolean> getTitleMode() {
        return m_titleMode;
    }

    public boolean isHeaderVisible() {
        return Boolean.TRUE.equals(m_titleMode.getValue());
    }

    public MutableLiveData<OrderItem> getSelectedOrder() {
        return m_selectedOrder;
    }

    public MutableLiveData<Integer> getTableRowCount() {
        return m_tableRowCount;
    }

    /** Whether a section with nothing to list hides its title; no header of this build asks for it. */
    public boolean getHidesWhenEmpty() {
        return false;
    }

    /**
     * The header title's counts: all orders, the filled ones, the ones that can be cancelled (the
     * header's title shows them).
     */
    public static class TitleState {
        private final int m_count;
        private final int m_filled;
        private final int m_cancellable;

        public TitleState(int count, int filled, int cancellable) {
            m_count = count;
            m_filled = filled;
            m_cancellable = cancellable;
        }

        public int getCount() {
            return m_count;
        }

        /**
         * The kind of title: 0 no orders, 1 a single order (the header shows that order), 2 several.
         */
        public int getType() {
            return m_count == 0 ? 0 : m_count == 1 ? 1 : 2;
        }
    }
}
