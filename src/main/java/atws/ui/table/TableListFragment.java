package atws.ui.table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;

/**
 * A screen that shows its subscription's table in a list: the subscription binds the table when
 * the screen shows it (the list gets the table's adapter) and unbinds it when the screen goes.
 */
public abstract class TableListFragment<T extends BaseSubscription> extends BaseFragment<T> {
    private ListView m_list;
    private ListAdapter m_adapter;

    /** The adapter that shows the table's rows; made once, when the table is first bound. */
    public abstract ListAdapter createTableAdapter();

    /** The id the list view gets. */
    public abstract int listId();

    public ListView list() {
        return m_list;
    }

    public ListAdapter tableAdapter() {
        return m_adapter;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_list = new ListView(inflater.getContext());
        m_list.setId(listId());
        return m_list;
    }

    public void bindTable() {
        if (m_adapter == null) {
            m_adapter = createTableAdapter();
        }
        if (m_list != null) {
            m_list.setAdapter(m_adapter);
        }
    }

    public void unbindTable() {
        if (m_list != null) {
            m_list.setAdapter(null);
        }
    }
}
