package contractdetails;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contract details known in the session, by contract key. A contract without stored details
 * is described by what its ContractId carries (its security type code).
 */
public class ContractDetailsCache {
    private final Map<String, Details> m_details = new ConcurrentHashMap<>();

    public void put(ContractId id, Details details) {
        if (id != null && details != null) {
            m_details.put(id.getKey(), details);
        }
    }

    /**
     * The stored details of the contract, else details made from its ContractId. The exchange and
     * listing arguments narrow nothing here.
     */
    public Details findContractDetails(ContractId id, String exchange, String listingExchange) {
        Details d = id != null ? m_details.get(id.getKey()) : null;
        if (d == null) {
            d = new Details(SecurityType.fromCode(id != null ? id.getSecType() : null));
        }
        return d;
    }

    public void clear() {
        m_details.clear();
    }

    /**
     * What is known of one contract.
     */
    public static class Details {
        private final SecurityType m_securityType;

        public Details(SecurityType securityType) {
            m_securityType = securityType;
        }

        public SecurityType getSecurityType() {
            return m_securityType;
        }
    }
}
