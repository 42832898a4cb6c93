package atws.activity.melneno.restapiwebapp.disclosures;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The disclosures web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class DisclosuresActivity extends BaseActivity<BaseSubscription> {

    public static Intent getStartIntent(Context context, String first, String second) {
        Intent intent = new Intent(context, DisclosuresActivity.class);
        intent.putExtra("atws.disclosures.param1", first);
        intent.putExtra("atws.disclosures.param2", second);
        return intent;
    }
}
