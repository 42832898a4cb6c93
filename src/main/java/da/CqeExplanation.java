package da;

import common.CqeResponse;

/**
 * The text a CQE service gave (e.g. why a trade was a liquidation).
 */
public class CqeExplanation implements CqeResponse {
    private final String m_text;

    public CqeExplanation(String text) {
        m_text = text;
    }

    @Override
    public String text() {
        return m_text;
    }
}
