package atws.activity.portfolio;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.columns.PortfolioColumn;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.TableModel;
import atws.shared.ui.table.TableRowHolder;
import atws.shared.ui.table.TableColumn;
import atws.shared.ui.table.TableScrollController;
import atws.shared.ui.table.ViewHolderFactory;

import m.TableRow;

import mktdata.RequestConstants;

import portfolio.Position;

import sorting.SortableTableModel;

import uportfolio.UPortfolioType;

import utils.Sorter;

/**
 * The list adapter of a portfolio table: shows the rows of its model (PortfolioTableModel), each
 * row the symbol then the cells of the row layout's columns; it is the model's host (status,
 * progress, pull to refresh) and hands a tapped row to the portfolio view.
 */
public abstract class BasePortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PortfolioTableHost, TableScrollController {
    /** The symbol column of the position rows. */
    private static final PortfolioSymbolColumn SYMBOL_COLUMN = new PortfolioSymbolColumn("p.sym", TableColumn.defaultWidth, Gravity.START, Gravity.START) {
        @Override
        public Integer[] getColumnIds() {
            return new Integer[]{RequestConstants.SYMBOL};
        }

        @Override
        public CellRenderer createRenderer(View view) {
            return new PortfolioSymbolCellHolder(view);
        }
    };

    private final PortfolioView m_host;
    private final int m_rowLayout;
    private final int m_headerLayout;
    private final RowRenderer m_rowRenderer;
    private final TableModel m_model;
    private PortfolioSubscriptionHost m_subscriptionHost;
    private ViewHolderFactory m_holderFactory;
    private SortableTableModel m_sortModel;
    private PortfolioPullToRefreshController m_refreshController;
    private List<TableRow> m_rows = Collections.emptyList();
    private RecyclerView m_list;

    /**
     * @param type the kind of portfolio (the forex one shows the same rows here)
     * @param model the table's model; null: made by createTableModel
     * @param fakeRowLayout the layout of a placeholder row (-1: none)
     * @param rowRenderer the layout (columns) of the position rows and of the header row
     */
    public BasePortfolioAdapter(PortfolioView host, UPortfolioType type, PortfolioTableModel model, int rowLayout, int fakeRowLayout, int headerLayout, RowRenderer rowRenderer) {
        m_host = host;
        m_rowLayout = rowLayout;
        m_headerLayout = headerLayout;
        m_rowRenderer = rowRenderer;
        m_model = model != null ? model : createTableModel(this);
    }

    public abstract TableModel createTableModel(TableScrollController controller);

    public abstract ViewHolderFactory createHolderFactory();

    public abstract SortableTableModel createSortModel(Context context);

    /** Makes the holder factory and the sort model; called once the adapter is set up. */
    public void initialize() {
        m_holderFactory = createHolderFactory();
        m_sortModel = createSortModel(activity());
    }

    public final PortfolioView getPortfolioHost() {
        return m_host;
    }

    public TableModel getTableModel() {
        return m_model;
    }

    @Override
    public TableModel getModel() {
        return m_model;
    }

    public void attachSubscriptionHost(PortfolioSubscriptionHost host) {
        m_subscriptionHost = host;
    }

    public PortfolioSubscriptionHost getSubscriptionHost() {
        return m_subscriptionHost;
    }

    public void setRefreshController(PortfolioPullToRefreshController controller) {
        m_refreshController = controller;
    }

    @Override
    public PortfolioPullToRefreshController getRefreshController() {
        return m_refreshController;
    }

    /** The list shows the table: the model's host is this adapter while it does. */
    public void attach(RecyclerView list) {
        m_list = list;
        list.setAdapter(this);
        m_model.setHost(this);
        notifyChange();
    }

    public void detach() {
        m_model.setHost(null);
        m_list = null;
    }

    public void destroy() {
        detach();
    }

    @Override
    public Activity activity() {
        return m_host.activity();
    }

    // ------------------------------------------------------------------ rows

    @Override
    public int getItemCount() {
        return m_rows.size();
    }

    @Override
    public long getItemId(int position) {
        TableRow row = m_rows.get(position);
        Position p = PortfolioColumn.getPosition(row);
        return p == null || p.getConid() == null ? -1 - position : p.getConid().hashCode();
    }

    public TableRow getRowAt(int position) {
        return position >= 0 && position < m_rows.size() ? m_rows.get(position) : null;
    }

    public abstract int getRowViewType(TableRow row);

    @Override
    public int getItemViewType(int position) {
        return getRowViewType(m_rows.get(position));
    }

    /** The rows the list shows now. */
    public List getVisibleRows() {
        List visible = new ArrayList();
        RecyclerView list = m_list;
        if (list != null) {
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                if (position != RecyclerView.NO_POSITION && position < m_rows.size()) {
                    visible.add(m_rows.get(position));
                }
            }
        }
        return visible;
    }

    /** The model's rows changed: the list shows them again (on the UI thread). */
    @Override
    public void notifyChange() {
        Activity activity = activity();
        Runnable show = () -> {
            m_rows = new ArrayList<TableRow>(m_model.getRows());
            notifyDataSetChanged();
            if (m_refreshController != null) {
                m_refreshController.onDataRefreshed();
            }
            m_host.viewportSynch(true);
        };
        if (activity != null) {
            activity.runOnUiThread(show);
        } else {
            show.run();
        }
    }

    public int getStartGap() {
        return 0;
    }

    public int getEndGap() {
        return 0;
    }

    public RowRenderer getRowRenderer(int type) {
        return m_rowRenderer;
    }

    public View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(inflate(m_rowLayout, parent), getRowRenderer(viewType), viewType);
    }

    /**
     * The holder of a row view: the symbol cell, then one cell per column of the layout, in the
     * view's cells container (portfolio_row_cells, or the view itself).
     */
    public TableRowHolder createRowHolder(View view, RowRenderer renderer, int viewType) {
        ViewGroup cells = view.findViewById(R.id.portfolio_row_cells);
        if (cells == null) {
            cells = (ViewGroup) view;
        }
        cells.setPaddingRelative(getStartGap(), cells.getPaddingTop(), getEndGap(), cells.getPaddingBottom());
        List<CellRenderer> renderers = new ArrayList<>();
        if (renderer == m_rowRenderer) {
            // position rows start with the symbol
            TextView symbol = cell(cells, SYMBOL_COLUMN.getTextViewId());
            symbol.setGravity(SYMBOL_COLUMN.getSymbolAlignment());
            renderers.add(SYMBOL_COLUMN.createRenderer(symbol));
        }
        for (ColumnDefinition column : renderer.columns()) {
            renderers.add(column.createRenderer(cell(cells, column.getCellViewId())));
        }
        TableRowHolder holder = m_holderFactory.createHolderForType(view, viewType);
        if (holder == null) {
            holder = m_holderFactory.createItemHolder(view, null);
        }
        holder.setCells(renderers);
        final TableRowHolder rowHolder = holder;
        view.setOnClickListener(v -> {
            TableRow row = getRowAt(rowHolder.getBindingAdapterPosition());
            if (row != null) {
                m_holderFactory.onRowClick(row);
            }
        });
        return holder;
    }

    /** The holder of a cash row (its own layout, with the cash layout's columns). */
    public RecyclerView.ViewHolder createCashHolder(ViewGroup parent, int viewType, int layout) {
        return createRowHolder(inflate(layout, parent), getRowRenderer(viewType), viewType);
    }

    /**
     * The holder of a header row (a currency, a sub-account): the title and the FAQ text when
     * given; with showRowText, the row's own name follows the title.
     */
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType, int layout, boolean showRowText, String title, int faqStringId) {
        View view = inflate(layout, parent);
        TextView titleView = view.findViewById(R.id.portfolio_header_title);
        TextView faqView = view.findViewById(R.id.portfolio_header_faq);
        faqView.setText(faqStringId == 0 ? "" : parent.getContext().getString(faqStringId));
        return new TableRowHolder(view) {
            @Override
            public void bind(TableRow row) {
                Position p = PortfolioColumn.getPosition(row);
                String name = showRowText && p != null ? p.getSymbol() : null;
                titleView.setText(title == null ? (name == null ? "" : name) : (name == null ? title : title + " " + name));
            }
        };
    }

    private static TextView cell(ViewGroup cells, int id) {
        TextView cell = new TextView(cells.getContext());
        cell.setId(id);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        cells.addView(cell);
        return cell;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TableRowHolder) holder).bind(m_rows.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!m_holderFactory.onPayloads(holder.getItemViewType(), payloads)) {
            onBindViewHolder(holder, position);
        }
    }

    /** Fills the header view: the symbol title, then the titles of the row layout's columns. */
    public View createHeaderView(ViewGroup parent) {
        ViewGroup header = (ViewGroup) inflate(m_headerLayout, parent);
        cell(header, 0).setText(SYMBOL_COLUMN.getTitle());
        for (ColumnDefinition column : m_rowRenderer.columns()) {
            cell(header, 0).setText(column.getTitle());
        }
        return header;
    }

    /** A tapped row: a position row goes to the portfolio view. */
    public void handleRowClick(TableRow row) {
        Position position = PortfolioColumn.getPosition(row);
        if (position != null) {
            m_host.onPositionItemClick(getRowViewType(row), row, position);
        }
    }

    // ------------------------------------------------------------------ table host

    @Override
    public void showProgress(boolean show) {
        View progress = m_host.findViewById(R.id.portfolio_progress);
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showStatus(String text, int duration) {
        TextView status = (TextView) m_host.findViewById(R.id.portfolio_status);
        if (status != null) {
            status.setText(text);
            if (duration > 0) {
                status.postDelayed(this::hideStatus, duration);
            }
        }
    }

    @Override
    public void hideStatus() {
        TextView status = (TextView) m_host.findViewById(R.id.portfolio_status);
        if (status != null) {
            status.setText("");
        }
    }

    @Override
    public void showMessage(String message, int duration) {
        showStatus(message, duration);
    }

    @Override
    public void refresh() {
        ((QueuedPortfolioTable) m_model).refreshSubscription();
    }

    @Override
    public void onRowClick(TableRow row) {
        handleRowClick(row);
    }

    @Override
    public void invalidateRows() {
        notifyChange();
    }

    @Override
    public boolean isRowVisible(int position) {
        return getVisibleRows().contains(getRowAt(position));
    }

    @Override
    public void scrollTo(int pos) {
        if (m_list != null) {
            m_list.scrollToPosition(pos);
        }
    }

    /** The portfolio table has no row selection, grouping, custom order or sorter. */
    @Override
    public void selectRow(int position) {
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public boolean isSelected(int position) {
        return false;
    }

    @Override
    public void setSorter(Sorter sorter) {
    }

    @Override
    public void collapseAll() {
    }

    @Override
    public void expandAll() {
    }

    @Override
    public void setOrder(int[] order) {
    }

    @Override
    public void postAction(boolean mainPrefChanged, int posToScrollId, Runnable postPossibleChange) {
        if (postPossibleChange != null) {
            postPossibleChange.run();
        }
        notifyChange();
        if (posToScrollId >= 0) {
            scrollTo(posToScrollId);
        }
    }
}
