package atws.activity.lorvavia.enableuser;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The screen that enables the user for the authenticator. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class LorvaViaEnableUserActivity extends BaseActivity<BaseSubscription> {

    public static final String GAT_ONLY_EXTRA = "atws.lorvavia.enable.gat_only";

    public static void startLorvaViaEnableUserActivity(Context context, boolean gatOnly) {
        context.startActivity(createIntent(context, gatOnly));
    }

    public static void startLorvaViaEnableUserActivity(Fragment fragment, boolean gatOnly) {
        fragment.startActivity(createIntent(fragment.requireContext(), gatOnly));
    }

    private static Intent createIntent(Context context, boolean gatOnly) {
        Intent intent = new Intent(context, LorvaViaEnableUserActivity.class);
        intent.putExtra(GAT_ONLY_EXTRA, gatOnly);
        return intent;
    }
}
