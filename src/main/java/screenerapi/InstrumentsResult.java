package screenerapi;

import java.util.List;

/**
 * The instruments a factor snapshot returned (each as the server sent it).
 */
public class InstrumentsResult {
    private final List<Object> m_instruments;

    public InstrumentsResult(List<Object> instruments) {
        m_instruments = instruments;
    }

    public List<Object> getInstruments() {
        return m_instruments;
    }
}
