package atws.shared.activity.base;

import android.content.Intent;

/**
 * The switch of a screen from the read-only session to the read-write one: the intent to start
 * once the session is read-write is kept here until then (null: nothing waits).
 */
public class RoRwSwitchLogic {
    private Intent m_rwIntent;

    public void setRwIntent(Intent intent) {
        m_rwIntent = intent;
    }

    /**
     * The intent waiting for the read-write session; null when none.
     */
    public Intent rwIntent() {
        return m_rwIntent;
    }
}
