package screenerapi;

import java.util.List;

/**
 * The contracts a screener scan returned (each as the server sent it).
 */
public class ScannerResult {
    private final List<Object> m_contracts;

    public ScannerResult(List<Object> contracts) {
        m_contracts = contracts;
    }

    public List<Object> getContracts() {
        return m_contracts;
    }
}
