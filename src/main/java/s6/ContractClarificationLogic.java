package s6;

import android.view.View;
import android.widget.TextView;

/**
 * Shows the clarification of a third-party contract on the decoration view of a screen: the
 * contract details text, for the order being entered. destroy() hides it and lets the view go.
 */
public class ContractClarificationLogic {
    private View m_decoration;

    public ContractClarificationLogic(View root, int decorationId) {
        m_decoration = root != null ? root.findViewById(decorationId) : null;
    }

    public void requestClarification(String contractDetails, Object origin, Object transactionType, Object orderParam,
            Object contractInfo, Object orderSize) {
        View v = m_decoration;
        if (v == null || contractDetails == null || contractDetails.isEmpty()) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(contractDetails);
        }
        v.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        if (m_decoration != null) {
            m_decoration.setVisibility(View.GONE);
        }
        m_decoration = null;
    }
}
