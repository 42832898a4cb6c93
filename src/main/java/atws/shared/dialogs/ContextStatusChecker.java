/*
 * Reports a named status code, and overall availability, for a given Context.
 */
package atws.shared.dialogs;

import android.content.Context;

public interface ContextStatusChecker {
    int getStatusCode(String name, Context context);

    boolean isAvailable(Context context);
}
