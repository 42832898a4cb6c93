/*
 * Activation listener for the last step of a debug account-recovery flow: both outcomes are logged
 * through Logger2 and reported as a long toast. The failure path reports the error text; the
 * success path logs debit-card details and shows a completion message. The toast target is found
 * by walking back from the finishing callback through each earlier step of the flow to the
 * CheckRecoveryEligibilityTask at its start.
 */
package atws.activity.base;

import android.widget.Toast;

import AlvoVik.KeyCallbackError;
import AlvoVik.DirectDebitAccount;

import app.auth.ActivationListener;
import app.auth.CheckScanAccount;

import java.util.ArrayList;

import utils.Logger2;

public class KeyApiCallback implements ActivationListener {
    public KeyApiCallback(FinishRecoveryCallback finishRecoveryCallback) {
        m_finishCallback = finishRecoveryCallback;
    }

    @Override
    public void onError(KeyCallbackError error) {
        String msg = "reportToServer.fail() error=" + error;
        Logger2.log(msg);
        // Every link in this chain must be non-null; the task found at its end supplies both the
        // controller and the activity for the toast.
        final CheckRecoveryEligibilityTask checkRecoveryEligibilityTask = m_finishCallback.t.smsDialog.pinDialog.smsTask.callback.task.startDialog.passwordDialog.userNameTask.callback.task;
        DebugMenuController.showToast(checkRecoveryEligibilityTask.action.controller, checkRecoveryEligibilityTask.activity, msg,
                Toast.LENGTH_LONG);
    }

    /**
     * Only the debit-card arguments are logged; the other account flags and arrays are ignored.
     */
    @Override
    public void onActivated(boolean hasBoundDebitCard, ArrayList debitCards, ArrayList debitCardMerchants, boolean hasCheckDepositAccounts,
            boolean hasDirectDebitAccounts, DirectDebitAccount[] directDebitAccounts, boolean hasLocalWire, CheckScanAccount[] checkAccounts,
            String userAccountName) {
        Logger2.log("reportToServer.success() hasAssociatedDebitCard=" + hasBoundDebitCard);
        Logger2.log(" debitCards=" + debitCards);
        Logger2.log(" debitCardMerchants=" + debitCardMerchants);
        final CheckRecoveryEligibilityTask checkRecoveryEligibilityTask = m_finishCallback.t.smsDialog.pinDialog.smsTask.callback.task.startDialog.passwordDialog.userNameTask.callback.task;
        DebugMenuController.showToast(checkRecoveryEligibilityTask.action.controller, checkRecoveryEligibilityTask.activity,
                "Recovery DONE", Toast.LENGTH_LONG);
    }

    public final FinishRecoveryCallback m_finishCallback;
}
