package atws.shared.dialogs;

import android.content.Context;
import android.content.Intent;

/**
 * Four intent builders that take only a context; returned by getRecordNavigation.
 */
public interface IntentFactoryQuad {
    Intent createIntentA(Context context);

    Intent createIntentB(Context context);

    Intent createIntentC(Context context);

    Intent createIntentD(Context context);
}
