package contractdetails;

import account.Account;
import account.PositionListener;

import atws.activity.contractdetails2.RelatedPositionRow;
import atws.activity.contractdetails2.RelatedPositionsAdapter;
import atws.activity.portfolio.PortfolioTableModel;
import atws.shared.ui.table.TableModel;

import cb.ResponseMessage;

import control.AppController;

import control.ContractRecord;

import l8.StringUtils;

import m.RecordRow;
import m.TableRow;

import portfolio.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.DataRecord;

/**
 * The user's positions related to the contract a details screen shows: the positions whose symbol
 * is the screen's symbol (the stock, its options and futures).
 */
public class RelatedPositionsModel extends TableModel implements PositionListener {
    private volatile String m_symbol;

    public RelatedPositionsModel() {
        super(null);
    }

    @Override
    public void applyFilter(String predicate) {
        m_symbol = predicate;
    }

    @Override
    public String getTitle() {
        return m_symbol;
    }

    /** The row of a position of the screen's symbol; null for any other record. */
    @Override
    public TableRow createRow(DataRecord item, TableRow parent) {
        if (item instanceof Position && m_symbol != null) {
            return StringUtils.equalsIgnoreCase(m_symbol, ((Position) item).getSymbol()) ? new RelatedPositionRow((Position) item) : null;
        }
        if (!(item instanceof ContractRecord) || m_symbol == null) {
            return null;
        }
        ContractRecord record = (ContractRecord) item;
        return StringUtils.equalsIgnoreCase(m_symbol, record.symbol()) ? new RecordRow(record) : null;
    }

    private volatile List<Position> m_positions = Collections.emptyList();
    private volatile List<TableRow> m_related = Collections.emptyList();
    private volatile boolean m_paused;
    private volatile boolean m_scrollEnabled = true;
    private volatile RelatedPositionsAdapter m_scrollController;

    /**
     * The screen's symbol is now this one; when it changed, the account's positions are asked for
     * again, else the rows are made again from those already had.
     */
    public void updateRecordSymbol(String symbol, boolean changed) {
        applyFilter(symbol);
        if (changed) {
            refresh();
        } else {
            updateRows();
        }
    }

    /** Asks the server for the positions of the selected account ("PS"); none while paused. */
    public void refresh() {
        Account account = AppController.getInstance().getSelectedAccount();
        if (!m_paused && account != null) {
            AppController.getInstance().requestPosition(account, null, this);
        }
    }

    /** A paused model keeps the positions that come but shows no new rows. */
    public void setPaused(boolean paused) {
        m_paused = paused;
        if (!paused) {
            updateRows();
        }
    }

    /** The adapter that shows the rows (the adapter made on the model sets itself). */
    public void setScrollController(RelatedPositionsAdapter controller) {
        m_scrollController = controller;
    }

    /** Whether the rows are handed to the adapter. */
    public void setScrollEnabled(boolean enabled) {
        m_scrollEnabled = enabled;
        updateRows();
    }

    /** The number of the account's positions in the screen's symbol. */
    public int positionsCount() {
        return m_related.size();
    }

    @Override
    public void onPositions(ResponseMessage positions) {
        m_positions = PortfolioTableModel.parsePositions(positions);
        updateRows();
    }

    @Override
    public void onFail(String msg) {
        getLog().err("positions failed: " + msg);
    }

    private void updateRows() {
        List<TableRow> rows = new ArrayList<>();
        for (Position p : m_positions) {
            TableRow row = createRow(p, null);
            if (row != null) {
                rows.add(row);
            }
        }
        m_related = rows;
        RelatedPositionsAdapter controller = m_scrollController;
        if (!m_paused && m_scrollEnabled && controller != null) {
            controller.setRows(rows);
        }
    }
}
