/*
 * Handles the outcome of completing recovery. On success it reports the entered pin to the server
 * through the same key client, and on error it shows the failure in the debug menu.
 */
package atws.activity.base;

import AlvoVik.KeyCallbackError;

import app.auth.PushTestCallback;

import utils.Logger2;

public class FinishRecoveryCallback implements PushTestCallback {
  public final FinishRecoveryTask t;

  public FinishRecoveryCallback(FinishRecoveryTask task) {
    t = task;
  }

  @Override
  public void onSuccess(boolean result) {
    Logger2.log("finishRecovery.success() result=" + result);
    // The client is reached by walking back through each dialog, task and callback to the
    // EligibilityCallback; every link is a final field set at construction.
    t.smsDialog.pinDialog.smsTask.callback.task.startDialog.passwordDialog.userNameTask.callback.keyClient.reportToServer2(true, t.pin, new KeyApiCallback(this));
  }

  @Override
  public void onError(KeyCallbackError error) {
    Logger2.log("finishRecovery.fail() error=" + error);
    CheckRecoveryEligibilityTask task = t.smsDialog.pinDialog.smsTask.callback.task.startDialog.passwordDialog.userNameTask.callback.task;
    DebugMenuController.showError(task.action.controller, task.activity, "finishRecovery.fail() error=" + error, 1);
  }
}
