/*
 * Receives the result of starting recovery. Success posts an SmsResponseTask that prompts for the
 * SMS response; errors are shown in the debug menu against the originating action and activity.
 */
package atws.activity.base;

import AlvoVik.KeyCallbackError;

import app.auth.PushTestCallback;

import atws.shared.app.BaseTwsPlatform;

import utils.Logger2;

public class StartRecoveryCallback implements PushTestCallback {

  public final StartRecoveryTask task;

  public StartRecoveryCallback(StartRecoveryTask task) {
    this.task = task;
  }

  @Override
  public void onSuccess(boolean result) {
    Logger2.log("startRecovery.success() result=" + result);
    // The boolean result is only logged; every success moves on to the SMS prompt.
    BaseTwsPlatform.post(new SmsResponseTask(this));
  }

  @Override
  public void onError(KeyCallbackError error) {
    Logger2.log("startRecovery.fail() error=" + error);
    CheckRecoveryEligibilityTask task = this.task.startDialog.passwordDialog.userNameTask.callback.task;
    DebugMenuController.showError(task.action.controller, task.activity, "startRecovery.fail() error=" + error, 1);
  }
}
