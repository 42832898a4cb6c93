package atws.activity.fyi;

import android.os.Bundle;

import app.fyi.PushNotificationsLogicFactory;

import atws.shared.fyi.FyiPresenter;

import control.ControlState;

/**
 * FYI settings page.
 */
public final class FyiSettingsFragment extends BaseFyiSettingsFragment {

    @Override
    public FyiPresenter createLogic(Bundle state) {
        // The Impact app's settings page has its own rows and the manage devices row.
        return ControlState.isImpactMode() ? new PushNotificationsLogicFactory(this, state) : new FyiPresenter(this, state);
    }

    @Override public String loggerName() {
        return "FyiSettingsFragment";
    }

}
