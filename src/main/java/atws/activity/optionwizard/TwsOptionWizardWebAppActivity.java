package atws.activity.optionwizard;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.options.WizardParams;

/**
 * The option wizard web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class TwsOptionWizardWebAppActivity extends BaseActivity<BaseSubscription> {

    public static Intent getStartActivityIntent(Context context, WizardParams params) {
        Intent intent = new Intent(context, TwsOptionWizardWebAppActivity.class);
        intent.putExtra("atws.option_wizard.conid", String.valueOf(params.conid()));
        return intent;
    }
}
