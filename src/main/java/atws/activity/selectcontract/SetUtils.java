package atws.activity.selectcontract;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds constant sets.
 */
public class SetUtils {

    private SetUtils() {
    }

    /**
     * An unmodifiable set of the items, in the given order; duplicates count once.
     */
    public static Set of(Object... items) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(items)));
    }
}
