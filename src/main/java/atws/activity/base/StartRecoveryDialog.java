/*
 * Input dialog that takes its entered value as the password. It submits a StartRecoveryTask
 * carrying that password, plus the user name handed over by the PasswordPromptDialog.
 */
package atws.activity.base;

import android.content.Context;

import atws.shared.app.AppInstance;

public class StartRecoveryDialog extends DebugMenuController.DebugInputDialog {
  public final PasswordPromptDialog passwordDialog;
  public final String userName;

  public StartRecoveryDialog(PasswordPromptDialog passwordPromptDialog, Context context, String title, String userName) {
    super(context, title);
    this.passwordDialog = passwordPromptDialog;
    this.userName = userName;
  }

  @Override
  public void onValue(String password) {
    AppInstance.instance().execute(new StartRecoveryTask(this, password));
  }
}
