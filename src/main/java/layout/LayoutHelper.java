package layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.quotes.page.QuotePage;

import atws.activity.quotes.QuotesColumnRenderer;
import atws.shared.ui.table.AskColumn;
import atws.shared.ui.table.BidColumn;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.LastPriceColumn;
import atws.shared.ui.table.RowRenderer;

/**
 * The row layouts of quote pages and the columns their ids stand for.
 */
public final class LayoutHelper {
    /**
     * The columns of a quote page whose layout names none: symbol, last, bid, ask.
     */
    public static final List<String> DEFAULT_QUOTE_COLUMNS = Arrays.asList("q.sy", "q.lst", "q.bid", "q.ask");

    private LayoutHelper() {
    }

    /**
     * The layout of the page in the screen's ui context: the page's own layout, or the default
     * quote columns under the page's layout key when it names no columns.
     */
    public static RowRenderer layoutFor(QuotePage page, String uiContext) {
        RowRenderer layout = page.getLayout();
        if (layout == null) {
            return new RowRenderer(page.getName(), DEFAULT_QUOTE_COLUMNS);
        }
        return layout.columnIds().isEmpty() ? layout.withColumns(DEFAULT_QUOTE_COLUMNS) : layout;
    }

    /**
     * The columns of the layout in its order: a catalogue layout's own columns, else those its ids
     * name; ids without a column are left out.
     */
    public static List<ColumnDefinition> columnsFor(RowRenderer layout) {
        List<ColumnDefinition> columns = new ArrayList<>();
        if (layout == null) {
            return columns;
        }
        if (!layout.columns().isEmpty()) {
            return layout.columns();
        }
        for (String id : layout.columnIds()) {
            ColumnDefinition column = columnFor(id);
            if (column != null) {
                columns.add(column);
            }
        }
        return columns;
    }

    public static ColumnDefinition columnFor(String id) {
        switch (id) {
            case "q.sy":
                return new QuotesColumnRenderer();
            case "q.lst":
                return LastPriceColumn.create();
            case "q.bid":
                return BidColumn.create();
            case "q.ask":
                return AskColumn.create();
            default:
                return null;
        }
    }
}
