/*
 * Posted once eligibility is reported. It opens the first input dialog, titled UserName, on the
 * activity of the originating task.
 */
package atws.activity.base;

public class UserNamePromptTask implements Runnable {

  public final EligibilityCallback callback;

  public UserNamePromptTask(EligibilityCallback eligibilityCallback) {
    callback = eligibilityCallback;
  }

  @Override
  public void run() {
    new PasswordPromptDialog(this, callback.task.activity, "UserName");
  }
}
