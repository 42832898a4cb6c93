package atws.activity.orders.oca;

/**
 * How the other orders of a one-cancels-another group react when one of them fills. The first constant is the
 * default group type of a new staged group.
 */
public enum OneCancelsAnotherGroupType {
    CANCEL_WITH_BLOCK("1"),
    REDUCE_WITH_BLOCK("2"),
    REDUCE_NON_BLOCK("3");

    private final String m_codeName;

    OneCancelsAnotherGroupType(String codeName) {
        m_codeName = codeName;
    }

    /**
     * @return the code of the group type as it goes on the wire
     */
    public String codeName() {
        return m_codeName;
    }

}
