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

    /**
     * Whether the chart shows the contract's orders: only a contract that can be ordered (an
     * index cannot) and whose security type is known.
     */
    public static boolean supportsOrders(Record record) {
        SecurityType secType = SecurityType.fromCode(record.secType());
        return !SecurityType.isUnknownType(secType) && secType != SecurityType.INDEX;
    }
}
