package atws.activity.quotes;

import android.app.Activity;
import android.view.View;

import app.quotes.page.QuotePage;
import app.quotes.page.QuotesRowListener;

import atws.activity.base.BaseFragment2;
import atws.app.R;
import atws.shared.ui.table.ExpandedRowData;

/**
 * A quotes screen with the regular page table: one adapter per page with the columns of the
 * page's layout, and a progress bar while the cloud lists load.
 */
public abstract class BaseRegularQuotesFragment<T extends QuotesSubscription> extends SimpleQuotesFragment<T> {

    @Override
    public QuotesAdapter createQuotesAdapter(QuotePage page, boolean appendSymbolsToHeader) {
        return new RegularQuotesAdapter(this, page, appendSymbolsToHeader, m_tableRowListener, quotesSubscription(), layoutType());
    }

    @Override
    public void showProgressBar() {
        setProgressVisible(true);
    }

    @Override
    public void hideProgressBar() {
        setProgressVisible(false);
    }

    /**
     * The expanded row's quote or chart changed: the page shows it under the picked row.
     */
    @Override
    public void onExpandedRowDataUpdate(ExpandedRowData erd) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::onQuotesAdapterChanged);
        }
    }

    public void setProgressVisible(boolean visible) {
        View progress = findViewById(R.id.quotes_progress);
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The adapter of one page of this screen.
     */
    public class RegularQuotesAdapter extends QuotesAdapter {
        public RegularQuotesAdapter(BaseFragment2 ownerFragment, QuotePage page, boolean appendSymbolsToHeader, QuotesRowListener listener,
                                    QuotesSubscription subscription, String currentLayoutId) {
            super(ownerFragment, page, appendSymbolsToHeader, listener, subscription, currentLayoutId);
        }
    }
}
