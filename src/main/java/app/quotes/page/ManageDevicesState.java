package app.quotes.page;

import android.app.Activity;

/**
 * Shows the next future-roll prompt: dialog 60, which the activity builds as a FutureRollDialog
 * for the next pending roll.
 */
public final class ManageDevicesState {
    public static final int FUT_ROLL_DIALOG_ID = 60;

    private ManageDevicesState() {
    }

    public static void showDialog(Activity activity) {
        activity.showDialog(FUT_ROLL_DIALOG_ID);
    }
}
