package atws.impact.orders;

import android.view.View;
import android.widget.TextView;

import atws.app.R;

/**
 * The title panel of the Impact order screen: title, subtitle, back button and the last price
 * shown in the title.
 */
public class TitleViewModel {
    private final View m_panel;
    private final TextView m_title;
    private final TextView m_subtitle;
    private final View m_back;
    private String m_lastPrice;

    public TitleViewModel(View panel) {
        m_panel = panel;
        m_title = panel != null ? panel.findViewById(R.id.title) : null;
        m_subtitle = panel != null ? panel.findViewById(R.id.subtitle) : null;
        m_back = panel != null ? panel.findViewById(R.id.back_button) : null;
    }

    public void setTitle(CharSequence title) {
        if (m_title != null) {
            m_title.setText(title);
        }
    }

    public void setSubtitle(String subtitle) {
        if (m_subtitle != null) {
            m_subtitle.setText(subtitle);
            m_subtitle.setVisibility(subtitle != null && !subtitle.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackClickListener(View.OnClickListener listener) {
        if (m_back != null) {
            m_back.setOnClickListener(listener);
        }
    }

    /**
     * The last price the title shows (as the market data gave it); null before any arrived.
     */
    public String lastPrice() {
        return m_lastPrice;
    }
}
