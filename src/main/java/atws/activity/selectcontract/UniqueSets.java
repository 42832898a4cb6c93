package atws.activity.selectcontract;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class UniqueSets {
    /**
     * Builds an unmodifiable set from the given elements, rejecting null and duplicate elements.
     */
    public static Set newUniqueSet(Object[] elements) {
        // A null array throws here. The set is sized to the input, since every element must end up
        // in it.
        HashSet set = new HashSet<>(elements.length);
        for (Object element : elements) {
            Objects.requireNonNull(element);
            if (!set.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }
        // Only the read-only view leaves this method.
        return Collections.unmodifiableSet(set);
    }
}
