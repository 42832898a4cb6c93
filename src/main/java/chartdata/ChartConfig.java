package chartdata;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import utils.OptionList;

/**
 * The chart options the server gives for a contract (Record.CHART_CONFIG), as text
 * "name=v1,v2;name=v1;...". An entry "name.SYMBOL=..." overrides "name" for that symbol.
 * Names: periods, bars (bar sizes), studies, events, source (price sources, the first is the
 * default), bar (default bar size), studiesConfig (the price sources that take a studies
 * config), autoRefresh ("1" when the chart may refresh itself).
 */
public class ChartConfig {
    private final Map<String, OptionList> m_options = new HashMap<>();

    public ChartConfig(String text) {
        if (text == null) {
            return;
        }
        for (String entry : text.split(";")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                OptionList values = new OptionList();
                for (String value : entry.substring(eq + 1).split(",")) {
                    if (!value.trim().isEmpty()) {
                        values.add(value.trim());
                    }
                }
                m_options.put(entry.substring(0, eq).trim(), values);
            }
        }
    }

    /**
     * The symbol's own list under name, else the common one, else an empty list.
     */
    private OptionList options(String name, String symbol) {
        OptionList list = symbol == null ? null : m_options.get(name + "." + symbol);
        if (list == null) {
            list = m_options.get(name);
        }
        return list == null ? new OptionList() : new OptionList(list);
    }

    private String first(String name, String symbol) {
        OptionList list = options(name, symbol);
        return list.isEmpty() ? null : list.valueAt(0);
    }

    public OptionList periods(String symbol) {
        return options("periods", symbol);
    }

    public OptionList barSizes(String symbol) {
        return options("bars", symbol);
    }

    public OptionList studies(String symbol) {
        return options("studies", symbol);
    }

    public OptionList events() {
        return options("events", null);
    }

    public String defaultSourcePrice(String symbol) {
        return first("source", symbol);
    }

    /**
     * Whether the price source takes a studies config; a null source does not.
     */
    public boolean hasStudiesConfig(String sourcePrice) {
        return sourcePrice != null && options("studiesConfig", null).contains(sourcePrice);
    }

    public boolean supportsBarSize(String symbol, String barSize) {
        return barSizes(symbol).contains(barSize);
    }

    /**
     * The symbol's default bar size ("bar"), else its first bar size; null without bar sizes.
     */
    public String defaultBarSize(String symbol) {
        String bar = first("bar", symbol);
        return bar != null ? bar : first("bars", symbol);
    }

    public boolean supportsAutoRefresh() {
        return "1".equals(first("autoRefresh", null));
    }

    public boolean supportsStudies(String symbol) {
        return !studies(symbol).isEmpty();
    }

    @Override
    public String toString() {
        return "ChartConfig" + Arrays.toString(m_options.entrySet().toArray());
    }
}
