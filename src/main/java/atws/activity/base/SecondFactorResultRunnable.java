/*
 * Resets the chosen second factor for a user via AccountRecoveryHelper and reports the outcome in
 * one long toast.
 */
package atws.activity.base;

import android.widget.Toast;

import utils.Logger2;

import recovery.AccountRecoveryHelper;

import l8.StringUtils;

public class SecondFactorResultRunnable implements Runnable {

    public SecondFactorResultRunnable(SecondFactorQueryCallback secondFactorQueryCallback, String factor) {
        m_query = secondFactorQueryCallback;
        m_factor = factor;
    }

    @Override
    public void run() {
        String result;
        try {
            String reply = AccountRecoveryHelper.resetSecondFactor(m_query.m_user, m_factor);
            Logger2.log("resetSecondFactor result = " + reply);
            // Only the exact reply "true" counts as applied, e.g. user u1 and factor f give
            // "applied: user=u1; factor=f"; any other reply is shown as it came.
            if (StringUtils.areEqual("true", reply)) {
                result = "applied: user=" + m_query.m_user + "; factor=" + m_factor;
            } else {
                result = "resetSecondFactor result=" + reply;
            }
        } catch (Exception e) {
            result = "resetSecondFactor error: " + e;
            Logger2.err(result, e);
        }
        // Every path, including an exception, sets result first, so this toast is shown once per
        // run.
        DebugMenuController.showToast(m_query.m_action.m_listener.m_controller, m_query.m_action.m_activity, result, Toast.LENGTH_LONG);
    }

    public final String m_factor;
    public final SecondFactorQueryCallback m_query;
}
