package atws.shared.chart;

import atws.shared.sectype.SecurityType;

import control.Record;

/**
 * What the charts offer for a contract.
 */
public class OrderChartController {
    private OrderChartController() {
    }

    /**
     * Whether the contract trades a volume the chart can show: forex and indices have none.
     */
    public static boolean supportsVolume(Record record) {
        String secType = record.secType();
        return !SecurityType.FOREX.getCode().equals(secType) && !SecurityType.INDEX.getCode().equals(secType);
    }
}
