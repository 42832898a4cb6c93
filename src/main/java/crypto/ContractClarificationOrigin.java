package crypto;

/**
 * Where a contract clarification (search for the exact contract) was started from.
 */
public enum ContractClarificationOrigin {
    ORDER,
    POSITION,
    POSITION_LIST
}
