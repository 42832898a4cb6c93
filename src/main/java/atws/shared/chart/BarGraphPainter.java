package atws.shared.chart;

/**
 * Paints a chart's bars; a selected bar's values are shown in the chart's balloon.
 */
public class BarGraphPainter {

    /**
     * One bar of the chart, with the texts its balloon shows (null when the bar has none).
     */
    public static class BarData {
        private final BarBalloonText m_balloonText;

        public BarData(BarBalloonText balloonText) {
            m_balloonText = balloonText;
        }

        public BarBalloonText balloonText() {
            return m_balloonText;
        }

        /**
         * The formatted values of a bar: open, close, high, low, change in percent (with its sign) and volume.
         */
        public static class BarBalloonText {
            private final String m_open;
            private final String m_close;
            private final String m_high;
            private final String m_low;
            private final String m_changePercent;
            private final String m_volume;

            public BarBalloonText(String open, String close, String high, String low, String changePercent, String volume) {
                m_open = open;
                m_close = close;
                m_high = high;
                m_low = low;
                m_changePercent = changePercent;
                m_volume = volume;
            }

            public String open() {
                return m_open;
            }

            public String close() {
                return m_close;
            }

            public String high() {
                return m_high;
            }

            public String low() {
                return m_low;
            }

            public String changePercent() {
                return m_changePercent;
            }

            public String volume() {
                return m_volume;
            }
        }
    }
}
