package posttrade;

/**
 * What a post trade subscription follows: the orders of one OCA group, of one account (null: any account).
 */
public final class SubscriptionKeys {
    private final String m_ocaGroupId;
    private final String m_account;

    private SubscriptionKeys(String ocaGroupId, String account) {
        m_ocaGroupId = ocaGroupId;
        m_account = account;
    }

    public static SubscriptionKeys create(String ocaGroupId, String account) {
        return new SubscriptionKeys(ocaGroupId, account);
    }

    /** Whether an order of the OCA group and account belongs to this subscription. */
    boolean matches(String ocaGroupId, String account) {
        return m_ocaGroupId.equals(ocaGroupId) && (m_account == null || m_account.equals(account));
    }
}
