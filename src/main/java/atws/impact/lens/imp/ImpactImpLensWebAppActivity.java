package atws.impact.lens.imp;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The impact lens web app screen of the Impact app. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class ImpactImpLensWebAppActivity extends BaseActivity<BaseSubscription> {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public Intent createStartIntent(Context context) {
            return new Intent(context, ImpactImpLensWebAppActivity.class);
        }
    }
}
