/*
 * Table adapter base that turns a QuotePage's contracts into QuotesRow entries followed by one
 * footer row, and finds, counts and updates those rows. refreshRows rebuilds the row list from the
 * page, carries each row's state over from an old row with an equal contract, then appends the
 * footer and applies the rows. The changed flag, set by markChanged, makes notifyChange also tell
 * the row listener that data changed; no method shown clears it.
 */
package app.quotes.page;

import atws.activity.base.BaseFragment2;
import atws.shared.ui.table.ActivityProvider;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.TableAdapter;

import l8.StringUtils;

import control.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import quote.QuoteItem;

import res.ResourceIds2;

import app.userdata.WatchlistUtils;

import utils.Logger2;

public abstract class AbstractQuotesAdapter extends TableAdapter implements QuotesAdapterCallbacks {
    public final QuotePage page;
    public final QuotesRowListener rowListener;
    public boolean changed;

    public final QuotesFooterItem footer = new QuotesFooterItem();

    public AbstractQuotesAdapter(BaseFragment2 fragment, QuotePage page, QuotesRowListener list, int longTapMenu, int tapNavTextColor, int normalTextColor, RowRenderer rowDrawer) {
        super(new ActivityProvider.BaseActivityProvider(fragment), longTapMenu, tapNavTextColor, normalTextColor, rowDrawer);
        this.page = page;
        this.rowListener = list;
    }

    public void addFooter() {
        getRowList().add(footer);
    }

    public void resetRows() {
        for (QuotesRow row : (List<QuotesRow>) getRowList()) {
            row.resetData();
        }
    }

    public QuotesFooterItem getFooter() {
        return footer;
    }

    public QuotesRow findRow(Record record) {
        for (QuotesRow listItem : (List<QuotesRow>) getRowList()) {
            // Matches by reference, not equals, so only the row built around this exact Record
            // object is found; null when there is none.
            if (listItem.record() == record) {
                return listItem;
            }
        }
        return null;
    }

    public int indexOfContract(QuoteItem contract) {
        Predicate matcher = WatchlistUtils.instrumentPredicate(contract);
        // Placeholder rows are skipped before the instrument predicate is tried, so a placeholder
        // never matches.
        return findRowIndex(it -> testRow(matcher, (QuotesRow) it));
    }

    public static boolean testRow(Predicate matcher, QuotesRow row) {
        return !row.isPlaceholder() && matcher.test(row.quoteItem());
    }

    public List getContracts(QuotePage page) {
        return page.getRows();
    }

    @Override
    public int tableLayoutId() {
        return ResourceIds2.quotes_table_layout;
    }

    @Override
    public QuotePage getPage() {
        return page;
    }

    public void refreshRows(QuotePage page) {
        List<QuotesRow> rows = getRowList();
        // The old rows are copied first because the live list is cleared below, and the copy is
        // where earlier row states are read from.
        ArrayList<QuotesRow> currentRows = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        if (!Logger2.isEmpty(rows)) {
            rows.clear();
        }
        List contracts = getContracts(page);
        for (QuoteItem contract : (List<QuoteItem>) contracts) {
            QuotesRow newRow = new QuotesRow(contract);
            newRow.setRowListener(this.rowListener);
            // The first old row with an equal contract wins, so duplicate contracts on the page
            // all take that same row's state; a contract with no match keeps the state a new
            // QuotesRow starts with.
            for (QuotesRow currentRow : currentRows) {
                if (StringUtils.areEqual(contract, currentRow.quoteItem())) {
                    newRow.setRowState(currentRow.rowState());
                    break;
                }
            }

            rows.add(newRow);
        }
        // The footer goes after all contracts, so after a refresh it is the last row.
        addFooter();
        applyRows();
    }

    public int countValidRows() {
        int count = 0;
        for (QuotesRow tableRow : (List<QuotesRow>) getRowList()) {
            // Placeholders are left out, e.g. three contract rows plus one placeholder give 3.
            if (!tableRow.isPlaceholder()) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Replaces the listener on current rows only; the final rowListener field is still given to
     * rows built by later refreshes and used by notifyChange.
     */
    public void updateRowListener(QuotesRowListener rowListener) {
        for (QuotesRow quotesRow : (List<QuotesRow>) this.getRowList()) {
            quotesRow.setRowListener(rowListener);
        }
    }

    public void markChanged() {
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public void notifyChange() {
        super.notifyChange();
        // The base notification always runs first; onDataChanged follows only once markChanged has
        // been called.
        if (changed) {
            rowListener.onDataChanged();
        }
    }
}
