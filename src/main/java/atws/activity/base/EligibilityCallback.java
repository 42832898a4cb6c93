/*
 * Receives the eligibility answer for a CheckRecoveryEligibilityTask. It keeps the client and task
 * as final fields, and every later step of the recovery chain reads them by walking back through
 * its predecessors.
 */
package atws.activity.base;

import AlvoVik.LorvaViaClient;
import AlvoVik.KeyCallbackError;

import app.auth.StatusListener;

import atws.shared.app.BaseTwsPlatform;

import utils.Logger2;

public class EligibilityCallback implements StatusListener {

  public final LorvaViaClient keyClient;
  public final CheckRecoveryEligibilityTask task;

  public EligibilityCallback(CheckRecoveryEligibilityTask task, LorvaViaClient keyClient) {
    this.task = task;
    this.keyClient = keyClient;
  }

  @Override
  public void onStatus(boolean eligible, boolean fromStandalone) {
    Logger2.log("checkRecoveryEligibility.success() eligibility=" + eligible + ";fromStandalone=" + fromStandalone);
    // The eligibility flags are only logged. Every success continues by posting the user name
    // prompt, even when eligible is false.
    BaseTwsPlatform.post(new UserNamePromptTask(this));
  }

  @Override
  public void onError(KeyCallbackError error) {
    Logger2.log("checkRecoveryEligibility.fail() error=" + error);
    // Errors stop the chain and are shown against the originating action and activity.
    DebugMenuController.showError(task.action.controller, task.activity, "checkRecoveryEligibility.fail() error=" + error, 1);
  }
}
