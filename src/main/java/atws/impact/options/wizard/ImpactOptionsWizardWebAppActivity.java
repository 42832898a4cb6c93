package atws.impact.options.wizard;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The option wizard web app screen of the Impact app. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class ImpactOptionsWizardWebAppActivity extends BaseActivity<BaseSubscription> {

    public static Intent getStartActivityIntent(Context context, Object conid) {
        Intent intent = new Intent(context, ImpactOptionsWizardWebAppActivity.class);
        intent.putExtra("atws.option_wizard.conid", String.valueOf(conid));
        return intent;
    }
}
