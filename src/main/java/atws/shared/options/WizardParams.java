package atws.shared.options;

import java.io.Serializable;

/**
 * What the option wizard starts with: the underlying's contract id.
 */
public class WizardParams implements Serializable {
    private final int m_conid;

    public WizardParams(int conid) {
        m_conid = conid;
    }

    public int conid() {
        return m_conid;
    }

    @Override
    public String toString() {
        return "WizardParams[conid=" + m_conid + "]";
    }
}
