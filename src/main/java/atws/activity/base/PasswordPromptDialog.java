/*
 * Input dialog in the recovery chain whose entered value is used as the user name. It then opens a
 * StartRecoveryDialog titled Password that carries that name forward.
 */
package atws.activity.base;

import android.content.Context;

public class PasswordPromptDialog extends DebugMenuController.DebugInputDialog {
  public final UserNamePromptTask userNameTask;

  public PasswordPromptDialog(UserNamePromptTask userNamePromptTask, Context context, String title) {
    super(context, title);
    this.userNameTask = userNamePromptTask;
  }

  @Override
  public void onValue(String userName) {
    new StartRecoveryDialog(this, userNameTask.callback.task.activity, "Password", userName);
  }
}
