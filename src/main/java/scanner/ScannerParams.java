package scanner;

/**
 * What a scan asks for: the scan code, the instrument and the location.
 */
public class ScannerParams {
    private final String m_scanCode;
    private final String m_instrument;
    private final String m_location;

    public ScannerParams(String scanCode, String instrument, String location) {
        m_scanCode = scanCode;
        m_instrument = instrument;
        m_location = location;
    }

    public String scanCode() {
        return m_scanCode;
    }

    public String instrument() {
        return m_instrument;
    }

    public String location() {
        return m_location;
    }
}
