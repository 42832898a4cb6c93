package account;

/**
 * Details of the user's allocations (advisor groups, models, profiles): what an allocation is looked up by.
 */
public final class AllocationDetailsHolder {
    private final AllocationType m_allocationType;

    private AllocationDetailsHolder(AllocationType allocationType) {
        m_allocationType = allocationType;
    }

    /** The field an allocation is found by. */
    public enum SearchBy {
        NAME
    }

    /** What the current allocation is: a plain account, or an advisor's group, model or profile. */
    public enum AllocationType {
        ACCOUNT, GROUP, MODEL, PROFILE
    }

    /** The details of the account's allocation (its kind bits). */
    public static AllocationDetailsHolder of(Account account) {
        long kinds = account.kinds();
        return new AllocationDetailsHolder((kinds & Account.KIND_GROUP) != 0L ? AllocationType.GROUP
                : (kinds & Account.KIND_MODEL) != 0L ? AllocationType.MODEL
                : (kinds & Account.KIND_PROFILE) != 0L ? AllocationType.PROFILE : AllocationType.ACCOUNT);
    }

    public AllocationType allocationType() {
        return m_allocationType;
    }
}
