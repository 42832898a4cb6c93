/*
 * Orders tab built on OrdersFragment. createSubscription supplies the view model, createAdapter
 * supplies the adapter, and initList inflates a search box and a sort spinner. Typing or picking a
 * sort emits an event into the view model's state and then calls render. render also runs on every
 * table refresh while the table is bound. It takes the pending events, applies them to the adapter
 * and clears them. The adapter reads the search text and mode back through the LocalSearchListener
 * methods.
 */
package atws.activity.portfolio;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.orders.ui.JaltaVioSubscription;

import atws.activity.jaltavio.OrdersFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.orders.PortfolioOrdersSortType;
import atws.shared.persistent.PersistentSettings2;

import jaltavio.rows.JaltaVioAdapter;
import jaltavio.rows.RunnableListController;

/**
 * The portfolio screen's orders tab (shortest host of PortfolioOrdersViewModel and
 * PortfolioOrdersAdapter): the account's live orders, grouped by contract, in the order chosen
 * (six sorts, kept in the settings) and filtered by the symbols typed. It handles the view state's
 * one-shot events and clears them.
 */
public class PortfolioOrdersFragment extends OrdersFragment implements PortfolioOrdersAdapter.LocalSearchListener {
    private EditText m_search;
    private PortfolioOrdersAdapter m_adapter;
    /**
     * One Runnable instance, so that removeRunnable in unbindTable gets the same object that
     * addRunnable got in bindTable.
     */
    private final Runnable m_render = this::render;

    @Override
    public JaltaVioSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new PortfolioOrdersViewModel(null, key);
    }

    private PortfolioOrdersViewModel viewModel() {
        // The cast holds because createSubscription above returns a PortfolioOrdersViewModel.
        return (PortfolioOrdersViewModel) getOrCreateSubscription();
    }

    @Override
    public View initList() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.portfolio_orders, null, false);
        m_search = view.findViewById(R.id.portfolio_orders_search);
        m_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean searching = s.length() > 0;
                // The mode event fires only when the text turns empty or non-empty. Typing "A"
                // emits mode true; typing "AB" next emits only the filter change.
                if (searching != isLocalSearchModeEnabled()) {
                    viewModel().emitLocalSearchMode(searching);
                }
                viewModel().emitFilterTextChanged();
                // Renders at once, so the filter applies without waiting for a table refresh.
                render();
            }
        });
        Spinner sort = view.findViewById(R.id.portfolio_orders_sort);
        // Spinner positions must follow the PortfolioOrdersSortType order, because the stored
        // ordinal selects the item here and values()[position] maps it back below.
        sort.setSelection(PersistentSettings2.registry.portfolioOrdersSortType().ordinal());
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                PersistentSettings2.registry.portfolioOrdersSortType(PortfolioOrdersSortType.values()[position]);
                viewModel().emitUpdateSort();
                render();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    @Override
    public JaltaVioAdapter createAdapter(RunnableListController table) {
        // Kept for render, which does nothing until this adapter exists.
        m_adapter = new PortfolioOrdersAdapter(this, table, this);
        return m_adapter;
    }

    @Override
    public void bindTable() {
        super.bindTable();
        getOrCreateSubscription().getTable().addRunnable(m_render);
    }

    @Override
    public void unbindTable() {
        getOrCreateSubscription().getTable().removeRunnable(m_render);
        super.unbindTable();
    }

    /** Handles the events of the view state: a new sort, a new search text or mode. */
    private void render() {
        PortfolioOrdersViewModel viewModel = viewModel();
        PortfolioOrdersViewState state = viewModel.viewStateValue();
        if (m_adapter == null) {
            // Returns before clearing anything, so events stay pending until an adapter can take
            // them.
            return;
        }
        if (state.getUpdateSortEvent() != null) {
            viewModel.clearUpdateSortEvent();
            m_adapter.setSortType(PersistentSettings2.registry.portfolioOrdersSortType());
        }
        // Either a mode change or a text change leads to a single refilter, and both events are
        // cleared together.
        if (state.getLocalSearchModeSetEvent() != null || state.getFilterTextChangedEvent() != null) {
            viewModel.clearLocalSearchModeSetEvent();
            viewModel.clearFilterTextChangedEvent();
            m_adapter.refilter();
        }
        // The extra listener event gets no handling here; it is cleared on every render.
        viewModel.clearExtraListenerEvent();
    }

    @Override
    public String currentLocalSearchText() {
        // Returns empty before the view is inflated. The text is trimmed, so "  AB " filters as
        // "AB".
        return m_search == null ? "" : m_search.getText().toString().trim();
    }

    @Override
    public boolean isLocalSearchModeEnabled() {
        // The mode comes from the view model's state, not from the text box, so it changes only
        // when the mode event was emitted.
        return viewModel().viewStateValue().getLocalSearchMode();
    }
}
