/*
 * Posted after recovery starts successfully. It opens the PinPromptDialog titled smsResponse on
 * the activity of the chain's first task.
 */
package atws.activity.base;

public class SmsResponseTask implements Runnable {
  public final StartRecoveryCallback callback;

  public SmsResponseTask(StartRecoveryCallback startRecoveryCallback) {
    callback = startRecoveryCallback;
  }

  @Override
  public void run() {
    new PinPromptDialog(this, callback.task.startDialog.passwordDialog.userNameTask.callback.task.activity, "smsResponse");
  }

}
