/*
 * Web-driven screen for option exercise. It builds its subscription from web-app init data in the
 * fragment arguments and supplies the web-app type, logger name and navigation behaviour that
 * WebDrivenFragment asks for.
 */
package atws.activity.exercise;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import atws.activity.base.BackPressAction;
import atws.activity.melneno.WebDrivenFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.WebAppInitParser;
import atws.shared.web.WebAppParams;

import org.json.JSONException;

import utils.ContentViewHelper;

import melneno.WebAppType;

public class OptionExerciseFragment extends WebDrivenFragment<OptionExerciseSubscription> {
    @Override
    public OptionExerciseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... data) {
        // The arguments must carry init data that WebAppInitParser can parse; a null result fails
        // fast with IllegalArgumentException.
        WebAppParams params = WebAppInitParser.parseInitData(getArguments());
        if (params == null) {
            throw new IllegalArgumentException("Webapp init data missed");
        } else {
            return createSubsctionInstance(createSubscriptionKey(), params);
        }
    }

    /**
     * Public and non-final, so a subclass can override it to build a different
     * OptionExerciseSubscription.
     */
    public OptionExerciseSubscription createSubsctionInstance(BaseSubscription.SubscriptionKey key, WebAppParams params) {
        return new OptionExerciseSubscription(key, params);
    }

    @Override
    public void onViewCreatedGuarded(@NonNull View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // ContentViewHelper is attached only after the base view setup has run.
        new ContentViewHelper().attach(this, contentView());
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.IServer;
    }

    @Override
    public String loggerName() {
        return "OptionExerciseFragment";
    }

    @Override
    public boolean closeOnNavMenuClick() {
        return true;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    @Override
    public BackPressAction backPressActionForLoadedWebApp() {
        return BackPressAction.CLOSE;
    }
}
