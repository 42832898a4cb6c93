package atws.impact.lens;

import android.content.Context;
import android.content.Intent;
import atws.shared.web.Lens;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The lens settings web app screen of the Impact app. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class ImpactLensSettingsWebAppActivity extends BaseActivity<BaseSubscription> {

    public static final String LENS_EXTRA = "atws.lens.settings.lens";

    public static Intent getStartIntent(Context context, Lens lens) {
        Intent intent = new Intent(context, ImpactLensSettingsWebAppActivity.class);
        intent.putExtra(LENS_EXTRA, String.valueOf(lens));
        return intent;
    }
}
