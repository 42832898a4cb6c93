/*
 * Last input dialog of the recovery chain. It keeps the SMS response from the previous dialog,
 * takes its entered value as the pin, and submits a FinishRecoveryTask with both.
 */
package atws.activity.base;

import android.content.Context;

import atws.shared.app.AppInstance;

public class SmsCodeInputDialog extends DebugMenuController.DebugInputDialog {
  public final PinPromptDialog pinDialog;
  public final String smsResponse;

  public SmsCodeInputDialog(PinPromptDialog pinPromptDialog, Context context, String title, String smsResponse) {
    super(context, title);
    pinDialog = pinPromptDialog;
    this.smsResponse = smsResponse;
  }

  @Override
  public void onValue(String pin) {
    AppInstance.instance().execute(new FinishRecoveryTask(this, pin));
  }
}
