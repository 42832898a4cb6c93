package screenerapi;

/**
 * Asks for the predefined factors of an asset class (by its code).
 */
public class FactorsRequest {
    private final String m_assetClass;

    public FactorsRequest(String assetClass) {
        m_assetClass = assetClass;
    }

    public String assetClass() {
        return m_assetClass;
    }
}
