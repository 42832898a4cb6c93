package atws.shared.ui;

import java.util.Set;

import atws.activity.selectcontract.UniqueSets;

/**
 * Builds a set from two objects.
 */
public abstract class PairSetBuilder {

    /**
     * Passes the two objects to UniqueSets in order A, B.
     */
    public static Set createSet(Object objectA, Object objectB) {
        return UniqueSets.newUniqueSet(new Object[] {objectA, objectB});
    }
}
