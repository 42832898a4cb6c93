package k;

import atws.shared.sectype.ContractKey;

/**
 * A cached contract, by its key.
 */
public class ContractEntry {
    private final ContractKey m_key;

    public ContractEntry(ContractKey key) {
        m_key = key;
    }

    public ContractKey key() {
        return m_key;
    }
}
