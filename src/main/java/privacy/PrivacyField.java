package privacy;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.component.PrivacyDisplayMode;

/**
 * A value view (looked up by id in a container) for a private amount: while privacy mode is on it
 * shows the mode's mask instead of the value. A missing view makes every call a no-op.
 */
public class PrivacyField {
    private final View m_container;
    private final TextView m_valueView;
    private final PrivacyDisplayMode m_mode;
    private CharSequence m_value = "";

    public PrivacyField(View container, int valueViewId, PrivacyDisplayMode mode) {
        m_container = container;
        View v = container.findViewById(valueViewId);
        m_valueView = v instanceof TextView ? (TextView) v : null;
        m_mode = mode;
    }

    public View container() {
        return m_container;
    }

    public TextView valueView() {
        return m_valueView;
    }

    public static boolean privacyModeOn() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.isPrivacyMode();
    }

    /** The value as shown: the mask while privacy mode is on. */
    public CharSequence shownText() {
        return privacyModeOn() ? m_mode.getFormattedText(m_value) : m_value;
    }

    public void setValue(String value) {
        m_value = value == null ? "" : value;
        if (m_valueView != null) {
            m_valueView.setText(shownText());
        }
    }

    public void setStyledValue(CharSequence value, int textColor) {
        m_value = value == null ? "" : value;
        if (m_valueView != null) {
            m_valueView.setText(shownText());
            m_valueView.setTextColor(textColor);
        }
    }

    public void setColors(int textColor, int backgroundColor) {
        if (m_valueView != null) {
            m_valueView.setTextColor(textColor);
            m_valueView.setBackgroundColor(backgroundColor);
        }
    }

    public void setVisibility(int visibility) {
        if (m_valueView != null) {
            m_valueView.setVisibility(visibility);
        }
    }

    public void setTypeface(int style) {
        if (m_valueView != null) {
            m_valueView.setTypeface(null, style);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (m_valueView != null) {
            m_valueView.setTypeface(typeface);
        }
    }
}
