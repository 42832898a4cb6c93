/*
 * Input dialog whose entered value is taken as the SMS response. It then opens an
 * SmsCodeInputDialog titled PIN that carries that response, using the activity from the chain's
 * first task.
 */
package atws.activity.base;

import android.content.Context;

public class PinPromptDialog extends DebugMenuController.DebugInputDialog {
  public final SmsResponseTask smsTask;

  public PinPromptDialog(SmsResponseTask smsResponseTask, Context context, String title) {
    super(context, title);
    smsTask = smsResponseTask;
  }

  @Override
  public void onValue(String smsResponse) {
    new SmsCodeInputDialog(this, smsTask.callback.task.startDialog.passwordDialog.userNameTask.callback.task.activity, "PIN", smsResponse);
  }
}
