/*
 * A callback run with a Context and one int value.
 */
package atws.shared.dialogs;

import android.content.Context;

public interface ContextIntCallback {
    void run(Context context, int value);
}
