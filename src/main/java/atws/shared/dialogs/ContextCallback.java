/*
 * A callback run with a Context that returns nothing.
 */
package atws.shared.dialogs;

import android.content.Context;

public interface ContextCallback {
    void run(Context context);
}
