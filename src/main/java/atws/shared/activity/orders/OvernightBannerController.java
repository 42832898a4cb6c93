package atws.shared.activity.orders;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import atws.activity.orders.OvernightTradingScheduleResponse;

/**
 * The overnight trading banner of an order screen: shows the schedule's text while overnight
 * trading is available, hidden otherwise.
 */
public class OvernightBannerController {
    private final View m_banner;
    private final Fragment m_owner;

    public OvernightBannerController(View banner, Fragment owner) {
        m_banner = banner;
        m_owner = owner;
    }

    public void update(OvernightTradingScheduleResponse schedule) {
        boolean show = schedule != null && schedule.isAvailable();
        m_banner.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && m_banner instanceof TextView) {
            ((TextView) m_banner).setText(schedule.text());
        }
    }
}
