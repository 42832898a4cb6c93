package atws.activity.portfolio;

import app.portfolio.rows.PortfolioRowWithData;

import atws.shared.ui.table.TableModel;

import l8.StringUtils;

import m.TableRow;

import portfolio.Position;

import utils.DataRecord;

/**
 * The model of the portfolio table: one row per position; the filter keeps the positions whose
 * symbol starts with the typed text. The partitioned portfolio's table differs only in title.
 */
public class PortfolioTable extends TableModel {
    private final String m_title;
    private volatile String m_filter = "";

    public PortfolioTable() {
        this("PORTFOLIO");
    }

    private PortfolioTable(String title) {
        super(null);
        m_title = title;
    }

    public static PortfolioTable createPartitioned() {
        return new PortfolioTable("PARTITIONED_PORTFOLIO");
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
        return StringUtils.nullToEmpty(position.getSymbol()).toUpperCase().startsWith(m_filter) ? new PositionRow(position) : null;
    }

    /** A row that shows one position. */
    public static class PositionRow extends PortfolioRowWithData {
        public PositionRow(Position position) {
            super(position);
        }
    }
}
