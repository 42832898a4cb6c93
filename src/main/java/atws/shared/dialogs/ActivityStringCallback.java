/*
 * A callback that receives an activity together with one string value.
 */
package atws.shared.dialogs;

import android.app.Activity;

public interface ActivityStringCallback {
    void run(Activity activity, String value);
}
