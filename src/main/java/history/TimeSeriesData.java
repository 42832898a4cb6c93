package history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import f8.ChartRequest;

/**
 * A time series of a contract as the server answered a chart request: the bars in time order,
 * the answer's status, and the title and subtitle it is shown with.
 */
public class TimeSeriesData {
    /**
     * One bar: its start time (ms), prices and volume (0 when the reply gives none).
     */
    public static class Bar {
        public final long time;
        public final double open;
        public final double high;
        public final double low;
        public final double close;
        public final long volume;

        public Bar(long time, double open, double high, double low, double close, long volume) {
            this.time = time;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }
    }

    private final ChartRequest m_request;
    private final TimeSeriesManager.RequestStatus m_status;
    private final List<Bar> m_bars;
    private String m_title;
    private String m_subtitle;

    public TimeSeriesData(ChartRequest request, TimeSeriesManager.RequestStatus status, List<Bar> bars) {
        m_request = request;
        m_status = status;
        m_bars = Collections.unmodifiableList(new ArrayList<>(bars));
    }

    /**
     * Bars as the reply carries them: "time,open,high,low,close[,volume]" entries separated by ";";
     * entries that don't parse are skipped.
     */
    public static List<Bar> parseBars(String text) {
        List<Bar> bars = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return bars;
        }
        for (String entry : text.split(";")) {
            String[] v = entry.split(",");
            if (v.length < 5) {
                continue;
            }
            try {
                bars.add(new Bar(Long.parseLong(v[0].trim()), Double.parseDouble(v[1]), Double.parseDouble(v[2]),
                        Double.parseDouble(v[3]), Double.parseDouble(v[4]), v.length > 5 ? (long) Double.parseDouble(v[5]) : 0));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return bars;
    }

    public ChartRequest getRequest() {
        return m_request;
    }

    public TimeSeriesManager.RequestStatus getStatus() {
        return m_status;
    }

    public List<Bar> getBars() {
        return m_bars;
    }

    /**
     * The number of bars.
     */
    public int getSeriesCount() {
        return m_bars.size();
    }

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    public String getSubtitle() {
        return m_subtitle;
    }

    public void setSubtitle(String subtitle) {
        m_subtitle = subtitle;
    }

    public String getInfo() {
        return (m_request != null ? m_request.getLabel() : "") + " " + m_status + " bars=" + m_bars.size();
    }
}
