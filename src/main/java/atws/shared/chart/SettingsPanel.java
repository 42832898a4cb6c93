package atws.shared.chart;

import android.view.View;

/**
 * A panel of chart settings inside the settings sheet; it tells its listener when the user changed
 * a setting, until it is destroyed.
 */
public abstract class SettingsPanel {
    public interface Listener {
        void onChanged();
    }

    private Listener m_listener;

    protected SettingsPanel(Listener listener) {
        m_listener = listener;
    }

    public abstract View view();

    protected void changed() {
        Listener listener = m_listener;
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void destroy() {
        m_listener = null;
    }
}
