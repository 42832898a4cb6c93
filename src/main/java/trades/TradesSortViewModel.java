package trades;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;

/**
 * The sort of the trades list: the user's choice (kept in the user's storage by its id), handed to
 * the list as a SortState. getLastSortState is the state last emitted (null before the first).
 */
public class TradesSortViewModel extends ViewModel {

    /** One sort choice. */
    public static class SortState {
        private final TradeSortMethod m_sortMethod;

        public SortState(TradeSortMethod sortMethod) {
            m_sortMethod = sortMethod;
        }

        public TradeSortMethod getSortMethod() {
            return m_sortMethod;
        }
    }

    private final MutableLiveData<SortState> m_sortState = new MutableLiveData<>();

    public void observeSortState(LifecycleOwner owner, Observer<SortState> observer) {
        m_sortState.observe(owner, observer);
    }

    public SortState getLastSortState() {
        return m_sortState.getValue();
    }

    /** The sort shown now (the default before the first state). */
    public TradeSortMethod currentSortMethod() {
        SortState current = m_sortState.getValue();
        return current != null ? current.getSortMethod() : TradeSortMethod.Companion.getDefault();
    }

    /** The stored choice becomes the state (when it is not the state already). */
    public void loadSortState() {
        PersistentSettings3 storage = UserPersistentStorage.getInstance();
        String id = storage instanceof UserPersistentStorage ? ((UserPersistentStorage) storage).getLastTradeSortId() : null;
        emit(TradeSortMethod.Companion.byId(id));
    }

    /** The user chose the sort: it is stored and becomes the state. */
    public void selectSortMethod(TradeSortMethod method) {
        PersistentSettings3 storage = UserPersistentStorage.getInstance();
        if (storage instanceof UserPersistentStorage) {
            ((UserPersistentStorage) storage).setLastTradeSortId(method.getId());
        }
        emit(method);
    }

    private void emit(TradeSortMethod method) {
        SortState current = m_sortState.getValue();
        if (current != null && current.getSortMethod() == method) {
            return;
        }
        m_sortState.setValue(new SortState(method));
    }
}
