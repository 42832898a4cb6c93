package clarification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;

import crypto.ContractClarificationOrigin;

/**
 * The clarification bar of a view: tells the user that the contract of what is shown still needs
 * clarifying (the exact contract to pick). The bar goes into the container with the given id, or
 * into the root view itself for -1, and is added once.
 */
public class ClarificationHelper {
    private final View m_root;
    private final int m_containerId;
    private TextView m_bar;
    private String m_key;
    private ContractClarificationOrigin m_origin;

    public ClarificationHelper(View root, int containerId) {
        m_root = root;
        m_containerId = containerId;
    }

    /** Shows the bar for the clarification key, started from the origin. */
    public void show(String key, ContractClarificationOrigin origin) {
        m_key = key;
        m_origin = origin;
        View container = m_containerId == -1 ? m_root : m_root.findViewById(m_containerId);
        if (!(container instanceof ViewGroup)) {
            return;
        }
        if (m_bar == null) {
            m_bar = new TextView(m_root.getContext());
            m_bar.setId(R.id.clarification_bar);
            m_bar.setText(R.string.CONTRACT_NEEDS_CLARIFICATION);
            ((ViewGroup) container).addView(m_bar);
        }
        m_bar.setTag(key);
        m_bar.setVisibility(View.VISIBLE);
    }

    public String key() {
        return m_key;
    }

    public ContractClarificationOrigin origin() {
        return m_origin;
    }

    /** Takes the bar away; the helper is not used afterwards. */
    public void dispose() {
        if (m_bar != null && m_bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_bar.getParent()).removeView(m_bar);
        }
        m_bar = null;
        m_key = null;
        m_origin = null;
    }
}
