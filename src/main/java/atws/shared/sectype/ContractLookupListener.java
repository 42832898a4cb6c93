package atws.shared.sectype;

/**
 *  Async contract details lookup interface.
 */
public interface ContractLookupListener {
    /** Successfully resolved contract. */
    void onResult(ContractDetails cd);
    
    /** Error contract lookup */
    void onError(String error);
}
