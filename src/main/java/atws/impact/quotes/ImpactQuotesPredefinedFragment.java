/*
 * Shows a fixed list of contracts, taken from the fragment arguments, as a scrolling column of
 * inflated contract rows, with no market-data subscription of its own. bindRows rebuilds both the
 * row views and m_rows from contracts() when the view is created and when the quotes are
 * invalidated. The resume and pause hooks start and stop logo loading on whatever rows m_rows
 * holds at that moment. A tapped row's Record is turned back into a ContractSelectedParcelable and
 * passed to the hosting activity if that activity implements ContractExitListener.
 */
package atws.impact.quotes;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.contract.select.ContractSelectedParcelable;
import atws.activity.base.BaseFragment;
import atws.activity.selectcontract.ContractRowHolder;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import contract.ContractSelector;
import control.Record;
import quote.QuoteItem;

/**
 * A fixed list of contracts (argument "atws.quotes.contracts", ContractSelectedParcelable[]) shown
 * as contract rows. A picked row is handed to the hosting screen (ContractExitListener) as the
 * selected contract.
 */
public class ImpactQuotesPredefinedFragment extends BaseFragment<BaseSubscription> {

    /**
     * Key under which callers put a ContractSelectedParcelable array; contracts() reads it back.
     */
    public static final String CONTRACTS_ARG = "atws.quotes.contracts";

    /**
     * A screen that ends with the contract the user picked.
     */
    public interface ContractExitListener {
        void exitActivity(ContractSelectedParcelable contractSelected);
    }

    /**
     * The search screen hosting the list: it also adds contracts to a watchlist and shows short
     * messages.
     */
    public interface Listener extends ContractExitListener {
        void quickAddToWatchlist(List<QuoteItem> contractList, ContractSelector.QuickAddToWatchlist quickAddToWatchlist);

        void makeSnackbar(String text);
    }

    /**
     * Hears the row the user picked.
     */
    public interface QuoteSelectionListener {
        void onQuoteSelected(Record record);
    }

    /**
     * Holders of the rows now shown, in the same order as the views in m_list, so logo loading can
     * be switched for each one.
     */
    private final List<ContractRowHolder> m_rows = new ArrayList<>();
    /**
     * Set in onCreateViewGuarded and null before the view is first built, which
     * onAllQuotesInvalidated checks before it rebuilds.
     */
    private LinearLayout m_list;

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        m_list = new LinearLayout(inflater.getContext());
        m_list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(m_list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindRows(inflater);
        return scroll;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Logo loading runs only between resume and pause, and starts after the base resume.
        for (ContractRowHolder row : m_rows) {
            row.startLogoLoading();
        }
    }

    @Override
    public void onPauseGuarded() {
        // Loading is stopped before the base pause runs, the reverse of the order used on resume.
        for (ContractRowHolder row : m_rows) {
            row.stopLogoLoading();
        }
        super.onPauseGuarded();
    }

    /**
     * The quotes of the list went away: the rows are built again from the arguments.
     */
    public void onAllQuotesInvalidated() {
        // Skipped when the view was never built or the fragment has no context, since bindRows
        // needs both the list and an inflater.
        if (m_list != null && getContext() != null) {
            bindRows(LayoutInflater.from(getContext()));
        }
    }

    private void bindRows(LayoutInflater inflater) {
        // Views and holders are both cleared first, so a rebuild does not leave duplicate rows or
        // stale holders.
        m_list.removeAllViews();
        m_rows.clear();
        for (ContractSelectedParcelable contract : contracts()) {
            Record record = contract.toRecord();
            // A contract that yields no record gets no row, so there can be fewer rows than
            // entries in the argument array.
            if (record == null) {
                continue;
            }
            View rowView = inflater.inflate(R.layout.impact_predefined_quote_row, m_list, false);
            ContractRowHolder row = new ContractRowHolder(rowView);
            row.bind(record, this::onQuoteSelected);
            m_list.addView(rowView);
            m_rows.add(row);
        }
    }

    private List<ContractSelectedParcelable> contracts() {
        List<ContractSelectedParcelable> result = new ArrayList<>();
        Bundle args = getArguments();
        // Missing arguments or a missing key read as an empty list, and elements of any other
        // Parcelable type are dropped.
        Parcelable[] parcelables = args != null ? args.getParcelableArray(CONTRACTS_ARG) : null;
        if (parcelables != null) {
            for (Parcelable p : parcelables) {
                if (p instanceof ContractSelectedParcelable) {
                    result.add((ContractSelectedParcelable) p);
                }
            }
        }
        return result;
    }

    private void onQuoteSelected(Record record) {
        FragmentActivity activity = getActivity();
        // When the host does not implement ContractExitListener, the tap has no effect.
        if (activity instanceof ContractExitListener) {
            ((ContractExitListener) activity).exitActivity(ContractSelectedParcelable.fromRecord(record));
        }
    }
}
