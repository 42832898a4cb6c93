package f8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.PeriodList;

/**
 * The chart periods a contract offers, from its record: "p1,p2,...", optionally followed by
 * ";FLAG=p1,p2" parts naming the shorter list of periods offered under a row flag (e.g. a type
 * code with only part of the history subscribed).
 */
public class ChartSpec {
    private final PeriodList m_periods = new PeriodList();
    private final Map<String, PeriodList> m_byFlag = new HashMap<>();

    public ChartSpec(String text) {
        if (text == null) {
            return;
        }
        String[] parts = text.split(";");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            int eq = part.indexOf('=');
            if (i == 0 && eq < 0) {
                m_periods.addAll(split(part));
            } else if (eq > 0) {
                m_byFlag.put(part.substring(0, eq), new PeriodList(split(part.substring(eq + 1))));
            }
        }
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String p : Arrays.asList(list.split(","))) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /**
     * The periods offered under the flag: its own list when the spec names one, else all.
     */
    public PeriodList getPeriods(String flag) {
        PeriodList list = flag != null ? m_byFlag.get(flag) : null;
        return new PeriodList(list != null ? list : m_periods);
    }

    /**
     * The number of all periods offered.
     */
    public int getPeriodCount() {
        return m_periods.size();
    }
}
