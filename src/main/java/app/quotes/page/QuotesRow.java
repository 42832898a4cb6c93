package app.quotes.page;

import atws.activity.quotes.QuotesColumnsProvider;
import atws.shared.sectype.ContractId;

import control.AppController;
import control.Record;
import control.RecordListener;

import f8.ChartSpec;

import java.util.Collections;

import lc.ChartRowInfo;

import m.RecordRow;

import quote.QuoteItem;

/**
 * A contract row of a quotes page: the page's quote item and the market data record of that
 * contract (shared with every other user of the record). While the row is shown, the page's
 * column provider listens to the record; while it is off screen, the provider's smaller listener.
 * The row state (selected, expanded) is carried over when a page's rows are rebuilt.
 */
public class QuotesRow extends RecordRow implements ChartRowInfo {
    public static final int SELECTED = 1;
    public static final int EXPANDED = 2;

    public final QuoteItem quoteItem;
    public QuotesRowListener rowListener;
    public int rowState;

    public QuotesRow(QuoteItem quoteItem) {
        this(quoteItem, quoteItem == null ? null : AppController.getInstance().getOrCreateRecord(quoteItem.getContractId()));
    }

    public QuotesRow(QuoteItem quoteItem, Record record) {
        super(record);
        this.quoteItem = quoteItem;
    }

    public QuoteItem quote() {
        return quoteItem;
    }

    public QuoteItem quoteItem() {
        return quoteItem;
    }

    public QuoteItem getQuoteItem() {
        return quoteItem;
    }

    public Record getRecord() {
        return (Record) record();
    }

    public Record dataRecord() {
        return (Record) record();
    }

    public ContractId contractId() {
        return quoteItem == null ? null : quoteItem.getContractId();
    }

    public String getContractKey() {
        return quoteItem == null ? null : quoteItem.contractKey();
    }

    /**
     * The text under the symbol: the company name, else the description of the record or item.
     */
    public String description() {
        Record r = getRecord();
        String text = r != null ? r.getCompanyName() : null;
        if (text == null || text.isEmpty()) {
            text = r != null ? r.description() : null;
        }
        if ((text == null || text.isEmpty()) && quoteItem != null) {
            text = quoteItem.getCompanyName() != null ? quoteItem.getCompanyName() : quoteItem.getDescription();
        }
        return text;
    }

    /**
     * True for a row of a contract; null for a row without one (aux rows), which is not
     * subscribed at all.
     */
    public Boolean isVisible() {
        return quoteItem == null ? null : Boolean.TRUE;
    }

    public void setRowListener(QuotesRowListener rowListener) {
        this.rowListener = rowListener;
    }

    public int rowState() {
        return rowState;
    }

    public void setRowState(int rowState) {
        this.rowState = rowState;
    }

    public boolean isSelected() {
        return (rowState & SELECTED) != 0;
    }

    /**
     * What the expanded row of the contract shows: the row's chart info while it is expanded,
     * else nothing.
     */
    public ChartRowInfo expandState() {
        return isExpanded() ? this : null;
    }

    /**
     * The row is its own chart info (ChartRowInfo).
     */
    @Override
    public Object getItem() {
        return this;
    }

    @Override
    public String getFlag() {
        Record r = getRecord();
        return r != null ? r.getSecTypeCode() : null;
    }

    @Override
    public ChartSpec getChartSpec() {
        Record r = getRecord();
        return r != null ? r.getChartSpec() : null;
    }

    @Override
    public String getFallbackMarketDataType() {
        return null;
    }

    @Override
    public String getAltExchange() {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return quoteItem != null;
    }

    @Override
    public boolean isExpanded() {
        return (rowState & EXPANDED) != 0;
    }

    @Override
    public void setExpanded(boolean expanded) {
        rowState = expanded ? rowState | EXPANDED : rowState & ~EXPANDED;
    }

    /**
     * The page's column provider starts listening to the record (the full field set).
     */
    public void subscribeVisible(QuotesColumnsProvider holder, boolean notify) {
        Record r = getRecord();
        if (r != null && holder != null) {
            r.addListener(holder, notify);
        }
    }

    public void unsubscribeVisible(QuotesColumnsProvider holder, boolean update) {
        Record r = getRecord();
        if (r != null && holder != null) {
            r.removeListener(holder, update);
        }
    }

    /**
     * The row is off screen: only the light listener (the minimal fields) hears the record.
     */
    public void subscribeInvisible(RecordListener listener, boolean notify) {
        Record r = getRecord();
        if (r != null && listener != null) {
            r.lightRecord().addListener(listener, notify);
        }
    }

    public void unsubscribeInvisible(RecordListener listener, boolean update) {
        Record r = getRecord();
        if (r != null && listener != null) {
            r.lightRecord().removeListener(listener, update);
        }
    }

    /**
     * A row added while the page is shown: the provider hears its record at once, and a record
     * nobody listened to yet is subscribed.
     */
    public void attach(QuotesColumnsProvider holder, boolean refresh) {
        Record r = getRecord();
        if (r != null && holder != null && r.addListener(holder, refresh)) {
            AppController.getInstance().updateRecordSubscriptions(Collections.singletonList(r));
        }
    }

    /**
     * The item takes the record's descriptive fields; with notify the row listener hears of it.
     */
    public void updateFromRecord(Record record, boolean notify) {
        if (quoteItem != null && record != null && record.symbol() != null) {
            quoteItem.updateRecord(record);
        }
        setPlaceholder(false);
        if (notify && rowListener != null) {
            rowListener.onRowChanged(this);
        }
    }

    public void clearRecordFlags() {
        Record r = getRecord();
        if (r != null) {
            r.setMarked(false);
        }
    }

    /**
     * The row leaves the screen: it shows no values until its record brings data again.
     */
    public void resetData() {
        setPlaceholder(quoteItem != null);
    }

    @Override
    public String toString() {
        return "QuotesRow[" + quoteItem + "]";
    }
}
