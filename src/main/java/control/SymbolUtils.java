package control;

import atws.shared.sectype.ContractId;

/**
 * A selected contract as symbol screens use it: display name, contract id and security type code.
 */
public interface SymbolUtils {
    String getDisplayName();

    ContractId getContractId();

    String getSecTypeCode();
}
