package u7;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import m.TableRow;

import utils.SortableItem;

/**
 * Orders the rows of a sorted table: by default by their sort keys, ties in the order of the
 * items given (setItems).
 */
public abstract class RowComparator implements Comparator<TableRow> {
    private List m_items = new ArrayList();

    public void setItems(List items) {
        m_items = items;
    }

    public int compareItems(SortableItem left, SortableItem right) {
        int byKey = Integer.compare(left.getSortKey(), right.getSortKey());
        return byKey != 0 ? byKey : Integer.compare(m_items.indexOf(left), m_items.indexOf(right));
    }

    @Override
    public int compare(TableRow left, TableRow right) {
        return compareItems((SortableItem) left, (SortableItem) right);
    }
}
