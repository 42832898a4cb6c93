package account;

/**
 * Details of the user's allocations (advisor groups, models, profiles): what an allocation is looked up by.
 */
public final class AllocationDetailsHolder {
    private AllocationDetailsHolder() {
    }

    /** The field an allocation is found by. */
    public enum SearchBy {
        NAME
    }
}
