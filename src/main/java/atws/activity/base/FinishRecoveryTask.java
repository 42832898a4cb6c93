/*
 * Runs the final step of the recovery chain. It completes recovery with the SMS response held by
 * the SmsCodeInputDialog and the pin typed into it, and it reports the outcome to a
 * FinishRecoveryCallback.
 */
package atws.activity.base;

import utils.Logger2;

public class FinishRecoveryTask implements Runnable {
  public final SmsCodeInputDialog smsDialog;
  public final String pin;

  public FinishRecoveryTask(SmsCodeInputDialog smsDialog, String pin) {
    this.smsDialog = smsDialog;
    this.pin = pin;
  }

  @Override
  public void run() {
    try {
      smsDialog.pinDialog.smsTask.callback.task.startDialog.passwordDialog.userNameTask.callback.keyClient.completeRecovery(true, smsDialog.smsResponse, pin, new FinishRecoveryCallback(this));
    } catch (Exception e) {
      // Exceptions are logged, then shown against the action and activity of the first task in the
      // chain.
      Logger2.err("finishRecovery exception=" + e, e);
      CheckRecoveryEligibilityTask task = smsDialog.pinDialog.smsTask.callback.task.startDialog.passwordDialog.userNameTask.callback.task;
      DebugMenuController.showError(task.action.controller, task.activity, "finishRecovery exception: " + e, 1);
    }
  }
}
