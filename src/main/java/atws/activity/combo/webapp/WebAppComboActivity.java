package atws.activity.combo.webapp;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

import java.io.Serializable;

/**
 * The option combination (strategy builder) web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class WebAppComboActivity extends BaseActivity<BaseSubscription> {

    public static final String PARAMS_EXTRA = "atws.combo.params";
    public static final String RETURN_ON_EXIT_EXTRA = "atws.combo.return_on_exit";

    /**
     * @param comboParams the combination to start with (kept when it is Parcelable or Serializable)
     */
    public static Intent getStartActivityIntent(Context context, Object comboParams, boolean returnOnExit) {
        Intent intent = new Intent(context, WebAppComboActivity.class);
        if (comboParams instanceof Parcelable) {
            intent.putExtra(PARAMS_EXTRA, (Parcelable) comboParams);
        } else if (comboParams instanceof Serializable) {
            intent.putExtra(PARAMS_EXTRA, (Serializable) comboParams);
        }
        intent.putExtra(RETURN_ON_EXIT_EXTRA, returnOnExit);
        return intent;
    }
}
