package atws.activity.selectcontract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import control.Record;
import l8.StringUtils;

/**
 * A search suggestion container with a header for the active contract, the one that the search
 * was opened for (its conidEx in the arguments): its symbol and price, kept up to date by the
 * container's subscription (ContractSearchSubscription).
 */
public abstract class QuoteListContainerFragment extends BaseQuoteListContainerFragment {
    /** Argument: the conidEx of the active contract. */
    public static final String ACTIVE_CONTRACT = "atws.activity.conidExchange";
    /** Argument: the list shows quotes only. */
    public static final String QUOTES_ONLY = "atws.selectcontract.quotes_only";
    /** Argument: the list's title. */
    public static final String TITLE = "atws.selectcontract.title";

    private TextView m_header;
    private Record m_activeContract;

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return new ContractSearchSubscription(key, args.getBoolean(QUOTES_ONLY), args.getString(TITLE), args.getString(ACTIVE_CONTRACT));
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        m_header = new TextView(inflater.getContext());
        m_header.setId(R.id.active_contract_header);
        m_header.setVisibility(View.GONE);
        root.addView(m_header);
        root.addView(super.onCreateViewGuarded(inflater, root, savedInstanceState),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showActiveContract();
        return root;
    }

    /** The active contract's data changed (or is known now): the header shows it. */
    public void updateActiveContract(Record record) {
        m_activeContract = record;
        showActiveContract();
    }

    /** Symbol and last price (the ask while there is no last); shown once the symbol is known. */
    private void showActiveContract() {
        Record record = m_activeContract;
        if (m_header == null || record == null || StringUtils.isEmpty(record.symbol())) {
            return;
        }
        String price = StringUtils.isNotEmpty(record.last()) ? record.last() : record.ask();
        m_header.setText(StringUtils.isNotEmpty(price) ? record.symbol() + " " + price : record.symbol());
        m_header.setVisibility(View.VISIBLE);
    }
}
