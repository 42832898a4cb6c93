package atws.shared.sectype;

/**
 *  Async contract field info lookup interface.
 */
public interface ContractFieldListener {
    /** Successfully resolved contract fields. */
    void onField(OptionChainsTag chains);
    
    /** Error contract lookup */
    void onError(String error);
}
