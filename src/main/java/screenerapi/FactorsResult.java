package screenerapi;

import java.util.List;

/**
 * The predefined factors the server gave for an asset class (each as the server sent it).
 */
public class FactorsResult {
    private final List<Object> m_factors;

    public FactorsResult(List<Object> factors) {
        m_factors = factors;
    }

    public List<Object> getFactors() {
        return m_factors;
    }
}
