/*
 * Quote adapter whose row binding also registers each row's symbol with the subscription and then
 * rebinds the footer.
 */
package atws.activity.quotes;

import atws.activity.base.BaseFragment2;

import control.Record;

import app.quotes.page.QuotePage;
import app.quotes.page.QuotesRow;
import app.quotes.page.QuotesRowListener;

import m.TableRow;

import l8.StringUtils;

public abstract class QuotesRowAdapter extends QuotesAdapter {

    public QuotesRowAdapter(BaseFragment2 ownerFragment, QuotePage page, boolean appendSymbolsToHeader, QuotesRowListener listener,
                            QuotesSubscription subscription, String currentLayoutType) {
        super(ownerFragment, page, appendSymbolsToHeader, listener, subscription, currentLayoutType);
    }

    public QuotesRowAdapter(BaseFragment2 ownerFragment, QuotePage page, boolean appendSymbolsToHeader, QuotesRowListener listener,
                            QuotesSubscription subscription, int hPadding, int vPadding, int rowHeight, String currentLayoutType) {
        super(ownerFragment, page, appendSymbolsToHeader, listener, subscription, hPadding, vPadding, rowHeight, currentLayoutType);
    }

    /**
     * A row with no record or with an empty symbol is only bound; otherwise its symbol is passed
     * to addScannerId and the footer is bound again.
     */
    public void updateRow(QuotesRow row) {
        // This must call super.bindRow, because the bindRow override below routes here and a plain
        // call would recurse without end.
        super.bindRow(row);
        Record rec = row.getRecord();
        if (rec != null) {
            String symbol = rec.symbol();
            if (StringUtils.isNotEmpty(symbol)) {
                getSubscription().addScannerId(symbol);
                super.bindRow(getFooter());
            }
        }
    }

    @Override
    public void bindRow(TableRow tableRow) {
        // Every row bound through this override is cast to QuotesRow.
        updateRow((QuotesRow) tableRow);
    }
}
