/*
 * Starts recovery on the key client with the collected user name and password, and sends the
 * result to a StartRecoveryCallback.
 */
package atws.activity.base;

import utils.Logger2;

public class StartRecoveryTask implements Runnable {

  public final StartRecoveryDialog startDialog;
  public final String password;

  public StartRecoveryTask(StartRecoveryDialog startDialog, String password) {
    this.startDialog = startDialog;
    this.password = password;
  }

  @Override
  public void run() {
    try {
      startDialog.passwordDialog.userNameTask.callback.keyClient.startRecovery2(true, startDialog.userName, password, new StartRecoveryCallback(this));
    } catch (Exception e) {
      // Exceptions are logged, then shown against the action and activity of the chain's first
      // task.
      Logger2.err("startRecovery exception=" + e, e);
      CheckRecoveryEligibilityTask task = startDialog.passwordDialog.userNameTask.callback.task;
      DebugMenuController.showError(task.action.controller, task.activity, "startRecovery exception: " + e, 1);
    }
  }
}
