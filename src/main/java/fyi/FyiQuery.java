package fyi;

/**
 * One notification query: the code of the notifications asked for.
 */
public class FyiQuery {
    private final String m_code;

    public FyiQuery(String code) {
        m_code = code;
    }

    public String code() {
        return m_code;
    }
}
