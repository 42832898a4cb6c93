/*
 * Builds intents, opens screens with transfer data or with two flags, reports whether a screen is
 * shown in an activity, and shows a fragment with a flag.
 */
package atws.shared.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import atws.shared.util.TransferData;

public interface SharedNavigation {
    Intent createIntent(Context context);

    Intent createIntentWithMode(Context context, TransferData.TransferDataHolder dataHolder);

    boolean isShown(Activity activity);

    void openFlags(Context context, boolean firstFlag, boolean secondFlag);

    void openWithMode(Activity activity, TransferData.TransferDataHolder dataHolder);

    void showFragment(Fragment fragment, boolean flag);
}
