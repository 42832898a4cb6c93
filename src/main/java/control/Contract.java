/*
 * Wraps a contract's integer conid, fixed at construction; toString prints just the number.
 */
package control;

/**
 * A contract by its conid.
 */
public class Contract {
    private final int m_conid;

    public Contract(int conid) {
        m_conid = conid;
    }

    public int getConid() {
        return m_conid;
    }

    @Override
    public String toString() {
        return Integer.toString(m_conid);
    }
}
