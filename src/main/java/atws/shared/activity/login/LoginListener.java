/*
 * Callback contract that adds a single no-argument onAction to ResponseCallback.
 */
package atws.shared.activity.login;

import utils.ResponseCallback;

public interface LoginListener extends ResponseCallback {

    void onAction();

}
