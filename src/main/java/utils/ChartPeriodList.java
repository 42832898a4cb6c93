package utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

/**
 * A list of texts (chart periods, exchanges, route names ...) in the order given.
 */
public class ChartPeriodList extends ArrayList {
    public ChartPeriodList() {
    }

    public ChartPeriodList(Collection items) {
        super(items);
    }

    /**
     * The last item; throws NoSuchElementException when the list is empty.
     */
    public Object lastElement() {
        if (isEmpty()) {
            throw new NoSuchElementException();
        }
        return get(size() - 1);
    }
}
