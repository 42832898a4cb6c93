package atws.shared.util;

import android.content.Context;

/**
 * Something to do once the login is finished (e.g. open the screen that a link asked for); it
 * runs with the screen the login ended on.
 */
public interface PendingAction {
    void run(Context context);
}
