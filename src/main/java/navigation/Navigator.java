package navigation;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import atws.shared.dialogs.NavigationHolder;

import oca.OcaFragmentHost;

/**
 * The navigator's calls that the order screens make: the one-cancels-another editor and the pending OCA list.
 */
public final class Navigator {

    private Navigator() {
    }

    /** Opens the OCA group editor for the given security types (null: any); its result comes to the launcher. */
    public static void openOcaEditor(Context context, ActivityResultLauncher launcher, String[] secTypes) {
        NavigationHolder.launchWithPermissions(context, launcher, secTypes);
    }

    public static OcaFragmentHost fragments() {
        return (OcaFragmentHost) NavigationHolder.getTradingHelper();
    }
}
