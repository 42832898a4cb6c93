/*
 * Adapts live order rows to the table. Section, placeholder and group rows each get their own view
 * type, renderer and layout, and every other row falls back to the base adapter. Sorting goes
 * through the nested OrdersSortedList, which sorts only the non-fixed rows and appends the fixed
 * rows after them. It also tracks the expansion of expandable sort columns. notifyChange reapplies
 * the sort before the base notification, and row ids come from order ids, so the adapter reports
 * stable ids.
 */
package jaltavio.rows;

import android.content.Context;

import atws.activity.base.BaseFragment2;
import atws.shared.ui.table.ActivityTableColumn;
import atws.shared.ui.table.BaseRowRenderer;
import atws.shared.ui.table.BaseTableAdapter;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.ExpandableColumn;
import atws.shared.ui.table.GroupRowRenderer;
import atws.shared.ui.table.PhoneCallback;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.TableModel;
import atws.shared.ui.table.TableRendererFactory;

import g.DeviceListAdapter;

import res.LayoutIds;

import m.TableRow;

import u7.RowComparator;
import u7.SortableTableModel;

import utils.Logger2;
import utils.SortableItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Adapter for presenting Live Orders data in the table.
 */
public class JaltaVioAdapter extends BaseTableAdapter
{
    /**
     * One renderer for each special row kind. Each is built once in the constructor, and
     * getFactory returns it for every row of that kind.
     */
    public final RowRenderer sectionFactory;
    public final RowRenderer placeholderFactory;
    public final RowRenderer recurringFactory;

    public JaltaVioAdapter(BaseFragment2 _activity, RunnableListController ctrlr)
    {
        // Uses the live orders table layout and the default renderer for ordinary rows.
        this(_activity, ctrlr, LayoutIds.live_orders_table, TableRendererFactory.defaultRenderer());
    }

    public JaltaVioAdapter(BaseFragment2 _activity, RunnableListController _controller, int layoutId, RowRenderer factory)
    {
        super(_activity, _controller, layoutId, factory);
        sectionFactory = new RowRenderer(RowRenderer.wrap(new BaseRowRenderer()));
        placeholderFactory = new RowRenderer(RowRenderer.wrap(new PhoneCallback()));
        recurringFactory = new RowRenderer(RowRenderer.wrap(new GroupRowRenderer()));
    }

    @Override
    public boolean onSortColumn(ColumnDefinition column, Boolean isDescending, boolean doRefresh, boolean logExternally)
    {
        super.onSortColumn(column, isDescending, doRefresh, logExternally);
        // Saves the chosen column id and direction after the base sort has run, and always reports
        // the sort as handled.
        saveSortState(null, column.id(), isDescending);
        return true;
    }

    @Override
    public boolean isSortValid()
    {
        final List currentRows = getRows();
        final OrdersSortedList currentList = getSorter();
        final RunnableListController controller = (RunnableListController) getModel();

        boolean result = true;
        // With no controller, no rows or no sorter, the sort counts as valid. Otherwise it is
        // valid only if at least one sorted row id is among the presenter's selected order ids. A
        // null selection makes it invalid.
        if (controller != null && !currentRows.isEmpty() && currentList != null) {
            final Set targetIds = ((DeviceListAdapter) controller.getPresenter()).getSelection().getOrderIds();
            result = targetIds != null && currentList.getRowIds().stream().anyMatch(uuid -> targetIds.contains(uuid));
        }
        return result;
    }

    @Override
    public SortableTableModel createTableModel(Context context)
    {
        return new OrdersSortedList(context, this);
    }

    @Override
    public TableModel createTableModel(BaseTableAdapter table)
    {
        // This overload yields no model; the adapter's sort model comes from the Context overload
        // above.
        return null;
    }

    @Override
    public int viewTypeFor(TableRow row)
    {
        // Every row passed here must be a LiveOrderRow, or the cast throws ClassCastException.
        return getRowType((LiveOrderRow) row);
    }

    @Override
    public RowRenderer rendererFor(TableRow row)
    {
        return getFactory((LiveOrderRow) row);
    }

    @Override
    public long getItemId(int index)
    {
        // If the index is out of range, the row is not a LiveOrderRow, or reading its order id
        // throws, the base adapter's id is returned instead.
        try {
            final LiveOrderRow row = (LiveOrderRow) getData().get(index);
            return row.orderId();
        } catch (Exception e) {
        }
        return super.getItemId(index);
    }

    @Override
    public int getViewTypeCount()
    {
        // Counts the three special types that getRowType returns (1 to 3) plus the type of
        // ordinary rows.
        return 4;
    }

    @Override
    public int layoutFor(TableRow row)
    {
        return getLayoutId((LiveOrderRow) row);
    }

    public int getRowType(LiveOrderRow row)
    {
        // Section, placeholder and group rows get types 1, 2 and 3. Ordinary order rows get the
        // base adapter's type.
        if (row instanceof SectionRow)
            return 1;
        else if (row instanceof PlaceholderRow)
            return 2;
        else if (row instanceof GroupRow)
            return 3;

        return super.viewTypeFor(row);
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids stay stable because getItemId returns each row's order id.
        return true;
    }

    public RowRenderer getFactory(LiveOrderRow row)
    {
        if (row instanceof SectionRow)
            return sectionFactory;
        else if (row instanceof PlaceholderRow)
            return placeholderFactory;
        else if (row instanceof GroupRow)
            return recurringFactory;

        return super.rendererFor(row);
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Section and placeholder rows are fixed, so they are reported as disabled and cannot be
        // tapped.
        LiveOrderRow row = (LiveOrderRow) getData().get(position);
        return !row.isFixedRow();
    }

    public int getLayoutId(LiveOrderRow row)
    {
        // Uses the same dispatch as getRowType and getFactory, so each special row is inflated
        // with the layout that matches its renderer.
        if (row instanceof SectionRow)
            return LayoutIds.section_row;
        else if (row instanceof PlaceholderRow)
            return LayoutIds.placeholder_row;
        else if (row instanceof GroupRow)
            return LayoutIds.group_row;

        return super.layoutFor(row);
    }

    public RunnableListController getController()
    {
        return (RunnableListController) getModel();
    }

    public OrdersSortedList getSorter()
    {
        return (OrdersSortedList) super.getSortModel();
    }

    public void refreshSorted()
    {
        applySort();
    }

    @Override
    public void notifyChange()
    {
        // Sorting before the base notification means the view refreshes from rows that are already
        // sorted.
        refreshSorted();
        super.notifyChange();
    }

    @Override
    public void cleanup()
    {
        // The data listener is detached before the data is cleared, so the clearing is not
        // reported through it.
        setDataListener(null);
        clearData();
        super.cleanup();
    }

    /**
     * Keeps orders sorted table.
     */
    public static class OrdersSortedList extends SortableTableModel
    {
        /**
         * While not null, overrides isExpanded. FALSE forces the collapsed state after a column is
         * toggled closed; null defers to the base model.
         */
        public Boolean pendingExpanded;

        public OrdersSortedList(Context context, BaseTableAdapter tableModel)
        {
            super(context, tableModel);
        }

        @Override
        public boolean isExpanded()
        {
            return pendingExpanded != null ? pendingExpanded : super.isExpanded();
        }

        @Override
        public void setSortColumn(ColumnDefinition column)
        {
            final ColumnDefinition old = getSortColumn();
            // Only expandable columns take part in expansion. Choosing the current column again
            // toggles it only when the sort index is -1. Choosing a different column collapses the
            // previous expandable column and toggles the new one. Example: if column A starts
            // collapsed, the first tap expands it; a second tap with sort index -1 collapses it
            // and sets pendingExpanded to FALSE.
            if (column instanceof ExpandableColumn && ((ExpandableColumn) column).isExpandable()) {
                final ExpandableColumn param = (ExpandableColumn) column;
                if (old == column) {
                    if (getSortIndex() == -1) {
                        param.toggleExpanded();
                        pendingExpanded = param.isExpanded() ? null : Boolean.FALSE;
                    }
                } else {
                    pendingExpanded = null;
                    if (old instanceof ExpandableColumn && ((ExpandableColumn) old).isExpandable()) {
                        ((ExpandableColumn) old).collapse();
                    }
                    param.toggleExpanded();
                }
            } else {
                // A non-expandable column clears the override and collapses any expandable column
                // that was sorted before.
                pendingExpanded = null;
                if (old instanceof ExpandableColumn && ((ExpandableColumn) old).isExpandable()) {
                    ((ExpandableColumn) old).collapse();
                }
            }
            // The base sort column is set last, after the expansion state is settled.
            super.setSortColumn(column);
        }

        @Override
        public List sortRows(List data)
        {
            // Fixed rows are held out of the sort and appended after the sorted rows, in their
            // original order. Example: if the comparator puts A before B, the rows [section, B, A]
            // become [A, B, section].
            RowComparator comp = createComparator();
            List rows = new ArrayList();
            List fixedDataSet = new ArrayList();
            for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
                LiveOrderRow row = (LiveOrderRow) iterator.next();
                if (row.isFixedRow())
                    fixedDataSet.add(row);
                else
                    rows.add(row);
            }
            // The comparator receives a copy of the unsorted non-fixed rows before sorting.
            comp.setItems(new ArrayList(rows));
            List curSorted = new ArrayList(sort(rows, comp));
            if (Logger2.isNotEmpty(fixedDataSet))
                curSorted.addAll(fixedDataSet);
            return curSorted;
        }

        public RowComparator createComparator()
        {
            return new RowComparator()
            {
                @Override
                public int compareItems(SortableItem left, SortableItem right)
                {
                    // When the model is sorted, two rows are compared by the current sort column
                    // index through the model's compare. Otherwise the base comparator decides.
                    return OrdersSortedList.this.isSorted() ? compareRows(OrdersSortedList.this, OrdersSortedList.this.getSortIndex(), (LiveOrderRow) left, (LiveOrderRow) right) : super.compareItems(left, right);
                }
            };
        }

        public static int compareRows(OrdersSortedList sorted, int columnIndex, TableRow row1, TableRow row2)
        {
            return sorted.compare(columnIndex, row1, row2);
        }

        /** The order fields (their tags) the comparator reads; the default order reads none. */
        public Set<String> requiredTags()
        {
            // Returns a new empty set on each call, so a caller can add tags without affecting
            // other callers.
            return new HashSet<>();
        }
    }
}
