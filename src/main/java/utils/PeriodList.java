package utils;

import java.util.Collection;

/**
 * The chart periods offered for a contract, in the order offered.
 */
public class PeriodList extends ChartPeriodList {
    public PeriodList() {
    }

    public PeriodList(Collection items) {
        super(items);
    }
}
