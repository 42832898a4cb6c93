package atws.shared.sectype;

/**
 * Checks on the security type codes of contracts.
 */
public final class ContractSecType {

    private ContractSecType() {
    }

    /**
     * Whether the code names futures ("FUT").
     */
    public static boolean isFutures(String code) {
        return SecurityType.fromCode(code) == SecurityType.FUTURES;
    }

    /**
     * Whether a contract of this kind has legs (here: a futures spread).
     */
    public static boolean isMultiLeg(boolean futuresSpread) {
        return futuresSpread;
    }
}
