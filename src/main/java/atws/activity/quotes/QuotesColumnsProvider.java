/*
 * Supplies the market-data fields to request for a quotes page and sends record updates back onto
 * the rows of the bound adapter. flags() combines the full base field set with the adapter's
 * column list, or the columns saved by loadColumns when no adapter is bound. It adds a position
 * field when allowed and the contract-details fields. The provider's own onRecordChanged updates
 * the matching row, then removes it if the record is deleted or refreshes it otherwise. The nested
 * recordListener asks for the minimal set plus base columns and only updates the first row with a
 * matching contract id. Both read the adapter field at call time, so setAdapter decides where
 * updates land, and nothing happens while it is null.
 */
package atws.activity.quotes;

import app.quotes.page.QuotesRow;

import atws.shared.sectype.ContractDetailsNavigator;

import control.AppController;
import control.Record;
import control.RecordListener;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import java.util.ArrayList;
import java.util.List;

import quote.QuoteItem;

import l8.StringUtils;

/**
 * Columns master which produces flags for any RT server request consisting only required columns.
 */
public final class QuotesColumnsProvider implements RecordListener {

    /**
     * Filled only by loadColumns and used only when no adapter is bound. loadColumns appends to it
     * rather than replacing it.
     */
    public final List columns = new ArrayList();
    public QuotesAdapter adapter;
    public RecordListener recordListener;

    public QuotesColumnsProvider(QuotesAdapter adapter) {
        this.adapter = adapter;
        // A lighter listener that requests columnsMinimal plus the adapter's unadjusted base
        // columns, and never removes or refreshes rows.
        recordListener = new RecordListener() {

            @Override
            public BondFlagsList flags() {
                BondFlagsList listSet = new BondFlagsList(getMinimalColumnSet());
                QuotesAdapter current = QuotesColumnsProvider.this.adapter;
                // When an adapter is bound, its getSuperColumns list is used, so the extra columns
                // from getColumnsList are left out.
                listSet.addAll(current == null ? columns : current.getSuperColumns());
                return listSet;
            }

            @Override
            public void onRecordChanged(final Record r) {
                final QuotesAdapter current = QuotesColumnsProvider.this.adapter;
                if (current != null) {
                    current.postUpdate(new Runnable() {
                        @Override
                        public void run() {
                            List<QuotesRow> rowsList = current.getRowList();
                            for (QuotesRow row : rowsList) {
                                QuoteItem rowQuoteItem = row.getQuoteItem();

                                // Rows without a QuoteItem are skipped, and the record's contract
                                // id is compared with the item's contract id.
                                if (rowQuoteItem != null && StringUtils.areEqual(r.getConid(), rowQuoteItem.getConId())) {
                                    row.updateFromRecord(r, false);
                                    // The loop stops at the first match, so at most one row is
                                    // updated per record even if several rows share a contract id.
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        };
    }

    public QuotesAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(QuotesAdapter adapter) {
        this.adapter = adapter;
    }

    public void loadColumns() {
        QuotesAdapter adapter = this.adapter;
        if (adapter != null) {
            columns.addAll(adapter.getColumnsList());
        }
    }

    public RecordListener getRecordListener() {
        return recordListener;
    }

    public static final BondFlagsList columnsAll = new BondFlagsList(
            RequestConstants.SYMBOL,
            RequestConstants.CONTRACT_ID,
            RequestConstants.SEC_TYPE,
            RequestConstants.EXCHANGE,
            RequestConstants.LISTING_EXCHANGE,
            RequestConstants.COMPANY_NAME,
            RequestConstants.CURRENCY,
            RequestConstants.LAST_PRICE,
            RequestConstants.BID_PRICE,
            RequestConstants.ASK_PRICE,
            RequestConstants.MARKET_DATA_TYPE,
            RequestConstants.CHANGE,
            RequestConstants.CHANGE_PERCENT,
            RequestConstants.VOLUME,
            RequestConstants.DAY_HIGH,
            RequestConstants.DAY_LOW,
            RequestConstants.CLOSE_PRICE,
            RequestConstants.OPEN_PRICE,
            RequestConstants.BID_SIZE,
            RequestConstants.ASK_SIZE,
            RequestConstants.UNDERLYING
    );

    public static final BondFlagsList columnsMinimal = new BondFlagsList(
            RequestConstants.SYMBOL,
            RequestConstants.CONTRACT_ID,
            RequestConstants.CURRENCY,
            RequestConstants.SEC_TYPE,
            RequestConstants.COMPANY_NAME,
            RequestConstants.EXCHANGE,
            RequestConstants.LISTING_EXCHANGE,
            RequestConstants.MARKET_DATA_TYPE,
            RequestConstants.UNDERLYING
    );

    /**
     * Returns the shared static columnsMinimal list itself.
     */
    public static BondFlagsList getMinimalColumnSet() {
        return columnsMinimal;
    }

    @Override
    public BondFlagsList flags() {
        // Starts from the full base field set, then adds the page-specific columns.
        BondFlagsList columns = new BondFlagsList(columnsAll);
        QuotesAdapter adapter = this.adapter;
        columns.addAll(adapter == null ? this.columns : adapter.getColumnsList());
        if (AppController.getInstance().getAuthStateInstance().isPositionDataAllowed()) {
            columns.add(RequestConstants.POSITION);
        }
        columns.addAll(ContractDetailsNavigator.buildFieldSet());
        return columns;
    }

    /**
     * The work is posted through the adapter that is current at call time. Records with no
     * matching row are ignored. A deleted record's row is removed through removeRow, which also
     * takes it off the subscription's page, and after any matched update the activity lifecycle
     * hook is notified.
     */
    @Override
    public void onRecordChanged(final Record r) {
        final QuotesAdapter current = adapter;
        if (current != null) {
            current.postUpdate(new Runnable() {
                @Override
                public void run() {
                    QuotesRow row = current.findRow(r);
                    if (row != null) {
                        row.updateFromRecord(r, true);
                        if (r.isDeleted()) {
                            current.removeRow(row);
                        } else {
                            current.refreshRow(row);
                        }
                        current.notifyActivityLifecycle();
                    }
                }
            });
        }
    }
}
