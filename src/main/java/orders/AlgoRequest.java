package orders;

/**
 * A request for the rules of an algo order: the contract and the algo strategy.
 */
public class AlgoRequest {
    private final String m_conidEx;
    private final String m_strategy;

    public AlgoRequest(String conidEx, String strategy) {
        m_conidEx = conidEx;
        m_strategy = strategy;
    }

    public String conidEx() {
        return m_conidEx;
    }

    public String strategy() {
        return m_strategy;
    }
}
