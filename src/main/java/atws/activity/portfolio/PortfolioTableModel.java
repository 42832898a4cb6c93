package atws.activity.portfolio;

import app.portfolio.rows.PortfolioRowWithData;

import account.Account;
import account.AccountSummaryListener;
import account.PositionListener;

import atws.shared.app.BaseClient;
import atws.shared.ui.table.TableCellValue;

import cb.ResponseMessage;
import cb.TagValue;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import l8.StringUtils;

import m.TableRow;

import messages.AccountSummary;
import portfolio.PortfolioNotifier;
import portfolio.PortfolioSummary;

import mktdata.RequestConstants;

import portfolio.Position;

import uportfolio.PortfolioControlType;

import utils.DataRecord;

/**
 * The portfolio table's rows: one row per position of the selected account, then the cash row; and the
 * account values. Each start and reload asks the server for the account's positions ("PS": one
 * group per position, starting with its conid, 6024, then the contract's fields and the position's
 * values by their RequestConstants tags) and account values ("AS"); the host shows the rows when
 * they come.
 */
public class PortfolioTableModel extends QueuedPortfolioTable implements PositionListener, AccountSummaryListener {
    public static final int CONID = 6024;
    public static final int SYMBOL = 9500;
    public static final int SEC_TYPE = 9501;
    public static final int CURRENCY = 9502;
    public static final int DESCRIPTION = 9507;
    public static final int LISTING_EXCHANGE = 9508;
    /** The account values of the summary reply that are not market-data fields. */
    public static final int CASH = 9402;
    public static final int NET_LIQUIDATION = 9403;

    private final PortfolioControlType m_controlType;
    private final String m_title;
    private volatile List<Row> m_rows = Collections.emptyList();
    private volatile List<Position> m_positions = Collections.emptyList();
    private volatile AccountSummary m_summary;
    private volatile String m_error;
    private volatile String m_filter;
    private volatile boolean m_firstUpdate = true;
    private volatile List m_visibleRows = Collections.emptyList();
    private volatile Account m_account;

    /**
     * @param controller the adapter that shows the table (its host)
     * @param client the session's client
     * @param collapsibleRows, longAccountNames the settings of group rows; this table has no group rows
     * @param viewportRows, firstRow the rows the list shows at once and the first one shown
     * @param filter the text that the symbols of the rows start with; null: all rows
     * @param title the table's title; null: "PORTFOLIO"
     */
    public PortfolioTableModel(PortfolioTableAdapter controller, BaseClient client, PortfolioControlType controlType, boolean collapsibleRows,
                               boolean longAccountNames, int viewportRows, int firstRow, String filter, String title) {
        super(controller);
        m_controlType = controlType;
        m_title = title == null ? "PORTFOLIO" : title;
        applyFilter(filter);
    }

    /** A row of the table: a position, or the cash row (the account's cash as a position). */
    public static class Row extends PortfolioRowWithData {
        private final boolean m_cash;

        public Row(Position position, boolean cash) {
            super(position);
            m_cash = cash;
        }

        public boolean isCashRow() {
            return m_cash;
        }

        /** A currency's header row (forex portfolio); this table has none. */
        public boolean isCurrencyHeader() {
            return false;
        }

        /** A sub-account's header row; this table has none. */
        public boolean isSubaccountRow() {
            return false;
        }

        /** A warrant's row. */
        public boolean isWtyContract() {
            return "WAR".equals(getSecType());
        }

        @Override
        public Object getCellValue() {
            return new TableCellValue(getPosition());
        }
    }

    @Override
    public boolean shouldProcess(PortfolioControlType controlType, boolean isSnapshot, boolean isFirstUpdate, boolean isMinApiRequired) {
        // A snapshot table takes snapshots only; a streaming one takes every update after its first snapshot.
        return controlType == m_controlType && !isMinApiRequired && (isSnapshot || controlType == PortfolioControlType.STREAMING && !isFirstUpdate);
    }

    @Override
    public void start() {
        super.start();
        reload();
    }

    /** Asks again for the positions and the account values. */
    public void reload() {
        AppController controller = AppController.getInstance();
        Account account = controller.getSelectedAccount();
        if (account == null) {
            onFail("No account");
            return;
        }
        m_account = account;
        PortfolioTableHost host = (PortfolioTableHost) getHost();
        if (host != null) {
            post(() -> host.showProgress(true));
        }
        controller.requestPosition(account, null, this);
        controller.requestAccountSummary(account, this);
    }

    /** The adapter is gone: the table stops. */
    public void onAdapterDestroyed() {
        stop();
    }

    /** The rows the list shows now. */
    public void setVisibleRows(List rows) {
        m_visibleRows = rows;
    }

    public List getVisibleRows() {
        return m_visibleRows;
    }

    @Override
    public List getRows() {
        return m_rows;
    }

    @Override
    public int getRowCount() {
        return m_rows.size();
    }

    public AccountSummary summary() {
        return m_summary;
    }

    @Override
    public void applyFilter(String predicate) {
        m_filter = predicate == null ? "" : predicate.trim().toUpperCase();
    }

    @Override
    public String getTitle() {
        return m_title;
    }

    /** The row of the position; null when the item is no position or the filter drops it. */
    @Override
    public TableRow createRow(DataRecord item, TableRow parent) {
        if (!(item instanceof Position)) {
            return null;
        }
        Position position = (Position) item;
        return StringUtils.nullToEmpty(position.getSymbol()).toUpperCase().startsWith(m_filter) ? new Row(position, false) : null;
    }

    @Override
    public void onPositions(ResponseMessage reply) {
        if (!shouldProcess(m_controlType, true, m_firstUpdate, false)) {
            return;
        }
        m_firstUpdate = false;
        List<Position> positions = parsePositions(reply);
        Account account = m_account;
        for (Position p : positions) {
            p.setAccountIds(account == null ? null : account.accountId(), account == null ? null : account.alias());
        }
        m_positions = positions;
        m_error = null;
        PortfolioNotifier.instance().countersChanged(new PortfolioSummary.Counters(positions.size()));
        update();
    }

    @Override
    public void onSummary(AccountSummary summary) {
        m_summary = summary;
        update();
    }

    @Override
    public void onFail(String msg) {
        m_error = msg;
        PortfolioNotifier.instance().error(msg);
        update();
    }

    /** The rows again from the positions and the cash; the host shows them. */
    private void update() {
        List<Row> rows = new ArrayList<>();
        for (Position p : m_positions) {
            TableRow row = createRow(p, null);
            if (row != null) {
                rows.add((Row) row);
            }
        }
        AccountSummary summary = m_summary;
        String cash = summary == null ? null : summary.value(CASH);
        if (cash != null) {
            Position cashPosition = new Position(null, "CASH", "CASH", null, null, null, null, null, null, null, null, null, null, null, null, null);
            cashPosition.setValue(RequestConstants.MARKET_VALUE, cash);
            rows.add(new Row(cashPosition, true));
        }
        m_rows = Collections.unmodifiableList(rows);
        runOnHost(() -> {
            PortfolioTableHost host = (PortfolioTableHost) getHost();
            if (host != null) {
                host.notifyChange();
                finishRefresh();
                // the error of the last request shows in the table's status bar until data comes
                if (m_error != null) {
                    updateStatus(m_error, 0);
                } else {
                    resetStatus();
                }
            }
        });
    }

    /** The positions of the reply, in the order they came. */
    public static List<Position> parsePositions(ResponseMessage reply) {
        List<Position> positions = new ArrayList<>();
        List<TagValue> group = null;
        for (TagValue tv : reply.getPacket().tagValues()) {
            if (tv.getTag() == CONID) {
                if (group != null) {
                    positions.add(position(group));
                }
                group = new ArrayList<>();
            }
            if (group != null) {
                group.add(tv);
            }
        }
        if (group != null) {
            positions.add(position(group));
        }
        return positions;
    }

    private static Position position(List<TagValue> group) {
        String[] c = new String[6];
        List<TagValue> values = new ArrayList<>();
        for (TagValue tv : group) {
            switch (tv.getTag()) {
                case CONID: c[0] = tv.getValue(); break;
                case SYMBOL: c[1] = tv.getValue(); break;
                case SEC_TYPE: c[2] = tv.getValue(); break;
                case LISTING_EXCHANGE: c[3] = tv.getValue(); break;
                case CURRENCY: c[4] = tv.getValue(); break;
                case DESCRIPTION: c[5] = tv.getValue(); break;
                default: values.add(tv);
            }
        }
        Position p = new Position(c[0], c[1], c[2], c[3], c[4], null, null, null, null, c[5], null, c[3], null, c[1], null, null);
        for (TagValue tv : values) {
            if (tv.getTag() == RequestConstants.POSITION || tv.getTag() == RequestConstants.AVG_PRICE || tv.getTag() == RequestConstants.LAST_PRICE
                    || tv.getTag() == RequestConstants.MARKET_VALUE || tv.getTag() == RequestConstants.UNREALIZED_PNL || tv.getTag() == RequestConstants.DAILY_PNL) {
                p.setValue(tv.getTag(), tv.getValue());
            }
        }
        return p;
    }
}
