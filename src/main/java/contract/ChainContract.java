package contract;

/**
 * A contract of an option chain group: sec type, kind key and qualifier identify it; as a combo
 * leg it also carries its ratio and side.
 */
public class ChainContract {
    private final String m_secType;
    private final String m_kindKey;
    private final String m_qualifier;
    private int m_ratio = 1;
    private char m_side = 'B';

    public ChainContract(String secType, String kindKey, String qualifier) {
        m_secType = secType;
        m_kindKey = kindKey;
        m_qualifier = qualifier;
    }

    public String secType() {
        return m_secType;
    }

    public String kindKey() {
        return m_kindKey;
    }

    public String qualifier() {
        return m_qualifier;
    }

    public int ratio() {
        return m_ratio;
    }

    /**
     * 'B' for buy, 'S' for sell.
     */
    public char side() {
        return m_side;
    }

    public void setRatioAndSide(int ratio, char side) {
        m_ratio = ratio;
        m_side = side;
    }

    @Override
    public String toString() {
        return "ChainContract[" + m_secType + " " + m_kindKey + " " + m_qualifier + " " + m_side + m_ratio + "]";
    }
}
