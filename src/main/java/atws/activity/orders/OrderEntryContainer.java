package atws.activity.orders;

import atws.app.R;

import g.OrderItem;

import jaltavio.rows.GroupRow;
import jaltavio.rows.JaltaVioAdapter;
import jaltavio.rows.LiveOrderRow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import l8.StringUtils;

import m.TableRow;

import orders.OrderDetail;

import resources.StringResources;

/**
 * The texts of an order that has no description of its own: its size ("100 AAPL") and its price
 * ("@ 189.10", or at market without a price).
 */
public final class OrderEntryContainer {
    private OrderEntryContainer() {
    }

    /** The quantity (without a ".0" of whole numbers) and the symbol. */
    public static CharSequence buildSizeText(String quantity, String symbol, String secType, Double price) {
        String size = StringUtils.isEmpty(quantity) ? "" : quantity.trim();
        if (size.endsWith(".0")) {
            size = size.substring(0, size.length() - 2);
        }
        return StringUtils.isEmpty(symbol) ? size : size + " " + symbol;
    }

    /** "@ price" of an order with a price, else the text of a market order. */
    public static CharSequence buildPriceText(OrderItem row) {
        OrderDetail order = row.getOrder();
        Number price = order != null ? order.getPrice() : null;
        return price != null ? "@ " + price : StringResources.getString(R.string.MARKET_PRICE);
    }

    /** The group header rows of the orders list: one per contract with more than one order, ahead of its orders. */
    public static List createGroupRows(List rows) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object row : rows) {
            if (row instanceof LiveOrderRow && ((LiveOrderRow) row).getOrder() != null) {
                counts.merge(((LiveOrderRow) row).getOrder().getConId(), 1, Integer::sum);
            }
        }
        List groups = new ArrayList();
        counts.forEach((conid, count) -> {
            if (count > 1) {
                groups.add(new GroupRow(conid));
            }
        });
        return groups;
    }

    /** The rows in the order of the sorted list (fixed rows last). */
    @SuppressWarnings("unchecked")
    public static List<TableRow> sortWith(List rows, JaltaVioAdapter.OrdersSortedList model) {
        return (List<TableRow>) model.sortRows(new ArrayList(rows));
    }

    /** Rows that a filter kept show their children only where they still can expand. */
    public static void restoreExpanded(List rows) {
        for (Object row : rows) {
            TableRow tableRow = (TableRow) row;
            tableRow.setExpanded(tableRow.isExpanded() && tableRow.isExpandable());
        }
    }

    /** The symbol of the order's contract; empty when the row has none. */
    public static String symbolOf(LiveOrderRow row) {
        String symbol = row.getSymbol();
        return symbol == null ? "" : symbol;
    }
}
