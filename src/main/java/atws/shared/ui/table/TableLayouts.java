package atws.shared.ui.table;

import app.impact.rows.OrderRowAdapter;
import atws.app.R;
import atws.shared.sectype.SecurityType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table layouts the user changed, per ui context and table name; tables without one use the
 * default layout of their kind (LayoutType). Stored as one text, a "context|layout" line each.
 */
public final class TableLayouts {
    /** The ui context of the watchlist (quotes) tables. */
    public static final String WATCHLIST_CONTEXT = "WATCHLIST";
    /** The ui context of the trades list (layout/TableLayouts.trades). */
    public static final String TRADES_CONTEXT = "TRADES";
    public static final String DEFAULT_LAYOUT = "default";
    public static final String ALTERNATE_LAYOUT = "alternate";

    private static volatile TableLayouts s_instance = new TableLayouts();

    private final Map<String, RowRenderer> m_custom = new ConcurrentHashMap<>();

    private TableLayouts() {
    }

    public static TableLayouts instance() {
        return s_instance;
    }

    /** The default layout of the quotes tables (the user's, when changed). */
    public static RowRenderer getDefault() {
        return instance().getLayout(WATCHLIST_CONTEXT, DEFAULT_LAYOUT);
    }

    /** The layout of the trades list (the user's, when changed). */
    public static RowRenderer defaultRowRenderer() {
        return instance().getLayout(TRADES_CONTEXT, DEFAULT_LAYOUT);
    }

    /** The layout of the Impact orders list: the catalogue's Impact orders layout; its order column shows the order row. */
    public static RowRenderer defaultLayout() {
        RowRenderer renderer = layout.TableLayouts.impactOrders.layout("IMPACT_ORDERS");
        for (ColumnDefinition column : renderer.columns()) {
            if (column instanceof OrderRowAdapter) {
                column.setLayoutId(R.layout.order_row);
            }
        }
        return renderer;
    }

    /** The alternate layout of the quotes tables (the user's, when changed). */
    public static RowRenderer getAlternate() {
        return instance().getLayout(WATCHLIST_CONTEXT, ALTERNATE_LAYOUT);
    }

    /** Forgets all changed layouts (e.g. of a previous user). */
    public static void reset() {
        s_instance = new TableLayouts();
    }

    /** Reads layouts that serialize wrote. */
    public static void load(String text) {
        TableLayouts layouts = new TableLayouts();
        if (text != null) {
            for (String line : text.split("\n")) {
                int bar = line.indexOf('|');
                if (bar < 0) {
                    continue;
                }
                RowRenderer r = RowRenderer.decode(line.substring(bar + 1));
                if (r != null) {
                    layouts.m_custom.put(key(line.substring(0, bar), r.key()), r);
                }
            }
        }
        s_instance = layouts;
    }

    private static String key(String uiContext, String name) {
        return (uiContext == null ? "" : uiContext) + "|" + (name == null ? "" : name);
    }

    /** The user's layout of the table in the context, or the default one of the context's kind. */
    public RowRenderer getLayout(String uiContext, String name) {
        RowRenderer custom = m_custom.get(key(uiContext, name));
        return custom != null ? custom : LayoutType.byContext(uiContext).layout(name);
    }

    /** Keeps the user's layout of the table in the context. */
    public void setLayout(String uiContext, RowRenderer layout) {
        m_custom.put(key(uiContext, layout.key()), layout);
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, RowRenderer> e : m_custom.entrySet()) {
            String context = e.getKey().substring(0, e.getKey().indexOf('|'));
            sb.append(context).append('|').append(e.getValue().encode()).append('\n');
        }
        return sb.toString();
    }

    /** The layout of the portfolio's rows: its header row shows the titles of its columns. */
    public static RowRenderer createHeaderRenderer() {
        return layout.TableLayouts.portfolio.layout("PORTFOLIO");
    }

    /** The layout of the portfolio's cash row (of the partitioned portfolio, or the plain one). */
    public static RowRenderer createCashRenderer(boolean partitioned) {
        return layout.TableLayouts.cashRow.layout(partitioned ? "PARTITIONED_PORTFOLIO_CASH_ROW" : "PORTFOLIO_CASH_ROW");
    }

    /** The market data fields of the option chain's columns (bid, ask, last), for its requests. */
    public static List<Integer> optionChainFields() {
        List<Integer> fields = new ArrayList<>();
        for (ColumnDefinition column : layout.TableLayouts.optionChain.layout("OPTION_CHAIN").columns()) {
            fields.addAll(Arrays.asList(column.getColumnIds()));
        }
        return fields;
    }
    /** The user's default layout of the columns of a security type's web app metrics. */
    public static RowRenderer getLayoutFor(String secType) {
        return instance().getLayout(secType, DEFAULT_LAYOUT);
    }

    /** The contract details (version 4) market data grid of a security type: last, change, change percent, volume. */
    public static RowRenderer mktDataLayout(String secType) {
        return new RowRenderer(secType, layout.TableLayouts.marketDataPanel, Collections.emptyList(),
                Arrays.asList(LastPriceColumn.create(), ChangeColumn.create(), ChangePercentColumn.create(), VolumeColumn.create()), null);
    }

    /** The grid of a derivative's underlying: the same columns; null for a security type without an underlying. */
    public static RowRenderer underlyingMktDataLayout(String secType) {
        return SecurityType.isDerivative(SecurityType.fromCode(secType)) ? mktDataLayout(secType) : null;
    }

    /** The layout of the contract details (version 4) related positions section. */
    public static RowRenderer getRelatedPositionsLayoutForCd4() {
        return layout.TableLayouts.relatedPositionsCd4.layout("RELATED_POSITIONS_CD4");
    }
}
