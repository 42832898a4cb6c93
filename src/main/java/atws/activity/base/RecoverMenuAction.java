/*
 * Debug menu action that starts recovery. It submits a CheckRecoveryEligibilityTask for the given
 * activity through AppInstance's executor and then shows a short recover started toast.
 */
package atws.activity.base;

import android.app.Activity;
import android.widget.Toast;

import atws.shared.app.AppInstance;

public class RecoverMenuAction implements DebugMenuController.DebugPromptListener {

  public final DebugMenuController controller;

  public RecoverMenuAction(DebugMenuController controller) {
    this.controller = controller;
  }

  @Override
  public void execute(Activity activity) {
    AppInstance.instance().execute(new CheckRecoveryEligibilityTask(this, activity));
    Toast.makeText(activity, "recover started", Toast.LENGTH_SHORT).show();
  }
}
