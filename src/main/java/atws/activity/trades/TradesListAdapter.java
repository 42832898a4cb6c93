/*
 * Shows trades from a TradesDataModel in a ListView, rebuilding one row per trade on each reload
 * and possibly appending an inline symbol notification row. reloadTrades copies the model's trades
 * into rows, notifies the table, re-sorts through the TradesSorter table model, then reports the
 * trades to the owning TradesFragment. Rows use two view types: ordinary trade rows with the
 * default renderer and layout, and SymbolRow with its own. Sorting orders rows by row kind, then
 * by the chosen sort method, then newest trade first, with hashCode as the last tie-break.
 * setDataModel must be called before reloadTrades does anything.
 */
package atws.activity.trades;

import amc.datamodel.trades.TradesDataModel;

import android.content.Context;
import android.widget.ListView;

import atws.app.R;
import atws.shared.ui.table.BaseRowRenderer;
import atws.shared.ui.table.BaseTableAdapter;
import atws.shared.ui.table.RowSelectionHandler;
import atws.shared.ui.table.TableLayouts;
import atws.shared.ui.table.RowRenderer;

import crypto.ContractClarificationOrigin;

import ic.Trade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import l8.StringUtils;

import m.TableRow;

import trades.TradeSortMethod;

import utils.DateUtils;
import utils.ListUtils;
import utils.Logger2;

import ea.Preferences;

import control.TransactionType;

import u7.SortableTableModel;

public class TradesListAdapter extends BaseTableAdapter {

    public TradeSortMethod sortMethod;
    public final ListView tradesList;
    public final TradesFragment fragment;
    /**
     * One renderer shared by every SymbolRow, built once in the constructor.
     */
    public final RowRenderer notificationRenderer;
    public TradesDataModel dataModel;

    public TradesListAdapter(TradesFragment activity) {
        this(activity, R.layout.cell_container_with_divider, TableLayouts.defaultRowRenderer());
    }

    public TradesListAdapter(TradesFragment activity, int rowLayoutId, RowRenderer rowRenderer) {
        super(activity, rowLayoutId, rowRenderer);
        // The adapter attaches itself to the list during construction.
        tradesList = (ListView) findView(R.id.trades_list);
        tradesList.setAdapter(this);

        fragment = activity;

        notificationRenderer = new RowRenderer(RowRenderer.wrap(new BaseRowRenderer()));
    }


    @Override
    public SortableTableModel createTableModel(Context context) {
        // The adapter itself is passed as the sorter's row selection handler.
        return new TradesSorter(context, this, false);
    }

    public boolean showEmptyMessage() {
        return false;
    }

    /**
     * Uses the symbol of the first trade that has a non-empty one; the notification row is added
     * only if Preferences allows it for that symbol in the position-list origin, and its callback
     * goes through refreshOnChange. If no trade has a symbol, nothing is added.
     */
    public void addPositionNotification(List<TableRow> rows, List<Trade> trades) {
        List<Trade> withSymbol = ListUtils.filter(trades, TradesListAdapter::hasSymbol);
        if (Logger2.isNotEmpty(withSymbol)) {
            String symbol = withSymbol.get(0).getSymbol();
            if (Preferences.instance().shouldShowNotification(symbol, ContractClarificationOrigin.POSITION_LIST)) {
                rows.add(new TradesTableRow.SymbolRow(symbol, this::refreshOnChange));
            }
        }
    }

    public static boolean hasSymbol(Trade t) {
        return StringUtils.isNotEmpty(t.getSymbol());
    }

    public void afterDataChanged() {
        applySort();
    }

    @Override
    public int viewTypeFor(TableRow r) {
        return getRowViewType((TradesTableRow) r);
    }

    /**
     * With no data model the call does nothing; otherwise the list returned by getRows is cleared
     * and refilled in place.
     */
    public void reloadTrades() {
        if (dataModel == null) {
            return;
        }
        List<TableRow> rowsToDisplay = getRows();
        rowsToDisplay.clear();

        List<Trade> trades = dataModel.trades();
        // The trades are copied, and that same copy is used for the rows and passed to the
        // fragment.
        List<Trade> filtered = new ArrayList<>(trades);

        for (Trade trade : filtered) {
            rowsToDisplay.add(new TradesTableRow(trade));
        }

        // An empty result gets a NoDataRow only when showEmptyMessage returns true, which this
        // class's version does not; a non-empty result may get the symbol notification row.
        if (filtered.isEmpty()) {
            if (showEmptyMessage()) {
                rowsToDisplay.add(new TradesTableRow.NoDataRow(getEmptyMessage()));
            }
        } else {
            addPositionNotification(rowsToDisplay, filtered);
        }

        // The list is focusable only when there is at least one trade.
        tradesList.setFocusable(!filtered.isEmpty());

        notifyRowsChanged();

        // Sorting runs after the rows are announced, through afterDataChanged and applySort, and
        // the fragment is told last.
        afterDataChanged();
        fragment.dataSetChanged(filtered);
    }

    public void setDataModel(TradesDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * View type 1 marks SymbolRow and 0 every other row; getViewTypeCount returns 2 to match these
     * two values.
     */
    public int getRowViewType(TradesTableRow row) {
        if (row instanceof TradesTableRow.SymbolRow) {
            return 1;
        }
        return 0;
    }

    @Override
    public RowRenderer rendererFor(TableRow row) {
        return getRowRenderer((TradesTableRow) row);
    }

    public RowRenderer getRowRenderer(TradesTableRow row) {
        if (row instanceof TradesTableRow.SymbolRow) {
            return notificationRenderer;
        }
        return super.rendererFor(row);
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int layoutFor(TableRow row) {
        return getRowLayoutIdFor((TradesTableRow) row);
    }

    public int getRowLayoutIdFor(TradesTableRow row) {
        if (row instanceof TradesTableRow.SymbolRow) {
            return R.layout.crypto_inline_notification_row_wrapper;
        }
        return super.layoutFor(row);
    }

    /**
     * A row is selectable only when it does not report itself disabled; the cast expects every
     * item to be a TradesTableRow.
     */
    public boolean isEnabled(int position) {
        TradesTableRow item = (TradesTableRow) getItem(position);
        return !item.isDisabled();
    }

    /**
     * Passing true rebuilds all rows from the data model; in both cases the list is told to
     * redraw.
     */
    public final void refreshOnChange(boolean needRefresh) {
        if (needRefresh) {
            reloadTrades();
        }
        notifyDataSetChanged();
    }

    public static TradeSortMethod getSortMethod(TradesListAdapter adapter) {
        return adapter.sortMethod;
    }

    /**
     * Re-sorts and returns true only when the method changes; setting the current value returns
     * false and does nothing.
     */
    public boolean setSortMethod(TradeSortMethod tradeSortMethod) {
        if (sortMethod != tradeSortMethod) {
            sortMethod = tradeSortMethod;
            applySort();
            return true;
        }
        return false;
    }

    public class TradesSorter extends SortableTableModel {

        public final Calendar calendar = Calendar.getInstance();

        public TradesSorter(Context context, RowSelectionHandler rh, boolean ascending) {
            super(context, rh, ascending);
        }

        @Override
        public List<TableRow> sortRows(List<TableRow> tableRows) {
            try {
                final Comparator symbolComparator;
                switch (getSortMethod(TradesListAdapter.this)) {
                case ALPHABETICAL_SYMBOL:
                    symbolComparator = getSymbolComparator(true);
                    break;
                case ALPHABETICAL_SYMBOL_REVERSED:
                    symbolComparator = getSymbolComparator(false);
                    break;
                case BUYS_AND_SELLS:
                    symbolComparator = getBuySellComparator(true);
                    break;
                case SELLS_AND_BUYS:
                    symbolComparator = getBuySellComparator(false);
                    break;
                default:
                    symbolComparator = getTimeComparator();
                    break;
                }

                Comparator typeComparator = getTypeComparator();
                Comparator timeComparator = getTimeComparator();

                // Example with BUYS_AND_SELLS: a sell row and a buy row that tie on kind are
                // ordered by rank, buy 1 before sell 2, whatever their times; time decides only
                // when ranks also tie.
                Comparator comparator = typeComparator.thenComparing(symbolComparator)
                                                      .thenComparing(timeComparator)
                                                      .thenComparingInt(Object::hashCode); /* provides stable comparison for same transactionType,symbol and time pairs*/

                tableRows.sort(comparator);
            } catch (Exception e) {
                Logger2.logException(e);
                return super.sortRows(tableRows);
            }
            return tableRows;
        }

        public final Comparator getTimeComparator() {
            return (Comparator<TradesTableRow>) this::compareTradeTime;
        }

        public final Comparator getSymbolComparator(boolean asc) {
            return (Comparator<TradesTableRow>) (o1, o2) -> compareBySymbol(asc, o1, o2);
        }

        /**
         * With asc false the operands are swapped, giving reverse alphabetical order. If either
         * symbol is null the pair counts as equal, leaving the decision to the time comparator.
         */
        public static int compareBySymbol(boolean asc, TradesTableRow o1, TradesTableRow o2) {
            final TradesTableRow first = asc ? o1 : o2;
            final TradesTableRow second = asc ? o2 : o1;

            final String symbol1 = first.getSymbol();
            final String symbol2 = second.getSymbol();

            return (symbol1 != null && symbol2 != null) ? symbol1.compareTo(symbol2) : 0;
        }

        public final Comparator getBuySellComparator(boolean isAsc) {
            return (Comparator<TradesTableRow>) (o1, o2) -> compareSortRank(isAsc, o1, o2);
        }

        public final Comparator getTypeComparator() {
            return (o1, o2) -> compareRowOrder((TradesTableRow) o1, (TradesTableRow) o2);
        }

        /**
         * Two TradesTableRowBase rows are ordered by drag id; a TradesTableRowBase row goes after
         * any other row; two other rows tie.
         */
        public static int compareRowOrder(TradesTableRow o1, TradesTableRow o2) {
            if (o1 instanceof TradesTableRow.TradesTableRowBase && o2 instanceof TradesTableRow.TradesTableRowBase) {
                return Integer.compare(((TradesTableRow.TradesTableRowBase) o1).getDragId(), ((TradesTableRow.TradesTableRowBase) o2).getDragId());
            } else if (o1 instanceof TradesTableRow.TradesTableRowBase) {
                return 1;
            } else if (o2 instanceof TradesTableRow.TradesTableRowBase) {
                return -1;
            }
            return 0;
        }

        public final int compareSortRank(boolean isAsc, TradesTableRow o1, TradesTableRow o2) {
            int sortRank1 = getSortRank(o1, isAsc);
            int sortRank2 = getSortRank(o2, isAsc);

            return Integer.compare(sortRank1, sortRank2);
        }

        public final int compareTradeTime(TradesTableRow o1, TradesTableRow o2) {
            long timeInMillis1 = getTradeTimeMillis(o1);
            long timeInMillis2 = getTradeTimeMillis(o2);

            // Arguments are swapped so the larger millis, the later trade, sorts first.
            return Long.compare(timeInMillis2, timeInMillis1); // descending
        }

        public final long getTradeTimeMillis(TradesTableRow row) {
            // Each call converts the trade time through the sorter's one shared calendar and reads
            // the millis right away.
            return DateUtils.toCalendar(row.getTradeRow().getTradeTime(), calendar).getTimeInMillis();
        }

        /**
         * Buys and sells take ranks 1 and 2, in either order depending on isAsc; other types take
         * their priority plus 2, so non-negative priorities sort after both. Example: priority 3
         * gives rank 5.
         */
        public final int getSortRank(TradesTableRow row, boolean isAsc) {
            TransactionType type = TransactionType.fromCode(row.getTradeRow().getSideCode());
            if (type == TransactionType.BUY) {
                return isAsc ? 1 : 2;
            } else if (type == TransactionType.SELL) {
                return isAsc ? 2 : 1;
            }

            int priority = type.getPriority();
            // Priorities at or above Integer.MAX_VALUE - 2 are capped at Integer.MAX_VALUE, so
            // adding 2 cannot overflow into a negative rank.
            return priority >= Integer.MAX_VALUE - 2 ? Integer.MAX_VALUE : priority + 2;
        }
    }
}
