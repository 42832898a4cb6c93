/*
 * Starts the debug recovery chain by asking the key client whether recovery is possible. The
 * answer goes to an EligibilityCallback that holds this task, so each later dialog and task can
 * reach back to the action and activity that began it.
 */
package atws.activity.base;

import AlvoVik.LorvaViaClient;

import android.app.Activity;

import lorvavia.LorvaViaDataFactory;

import utils.Logger2;

public class CheckRecoveryEligibilityTask implements Runnable {

  public final RecoverMenuAction action;
  public final Activity activity;

  public CheckRecoveryEligibilityTask(RecoverMenuAction action, Activity activity) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      LorvaViaClient keyClient = LorvaViaDataFactory.getClient();
      keyClient.checkRecoveryEligibility2(true, new EligibilityCallback(this, keyClient));
    } catch (Exception e) {
      // Any exception from getting the client or starting the call is logged and shown through the
      // debug menu's error display.
      Logger2.err("checkRecoveryEligibility exception=" + e, e);
      DebugMenuController.showError(action.controller, activity, "checkRecoveryEligibility exception: " + e, 1);
    }
  }
}
