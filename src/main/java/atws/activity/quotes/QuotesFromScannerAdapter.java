/*
 * Adapter for scanner result pages that shows the regular quote columns without the net change
 * column.
 */
package atws.activity.quotes;

import atws.activity.base.BaseFragment2;

import app.quotes.page.QuotePage;
import app.quotes.page.QuotesRowListener;

import mktdata.RequestConstants;

import java.util.List;

public class QuotesFromScannerAdapter extends BaseRegularQuotesFragment.RegularQuotesAdapter {

    public final QuotesFromScannerFragment fragment;

    public QuotesFromScannerAdapter(QuotesFromScannerFragment fragment, BaseFragment2 ownerFragment, QuotePage page,
                                    boolean appendSymbolsToHeader, QuotesRowListener listener,
                                    QuotesSubscription subscription, String currentLayoutId) {
        // The fragment is the enclosing instance for the inner RegularQuotesAdapter, and it is
        // also kept in a field.
        fragment.super(ownerFragment, page, appendSymbolsToHeader, listener, subscription, currentLayoutId);
        this.fragment = fragment;
    }

    @Override
    public List getVisibleColumns() {
        List columns = super.getVisibleColumns();
        // Removes by Integer value, not by position, from the list the parent returned; nothing
        // changes if that column is absent.
        columns.remove(Integer.valueOf(RequestConstants.NET_CHANGE));
        return columns;
    }
}
