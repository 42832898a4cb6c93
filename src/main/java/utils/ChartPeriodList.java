package utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of texts (chart periods, exchanges, route names ...) in the order given.
 */
public class ChartPeriodList extends ArrayList {
    public ChartPeriodList() {
    }

    public ChartPeriodList(Collection items) {
        super(items);
    }
}
