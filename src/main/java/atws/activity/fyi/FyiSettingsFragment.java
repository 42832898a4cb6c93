package atws.activity.fyi;

import android.os.Bundle;

import atws.shared.fyi.FyiPresenter;

/**
 * FYI settings page.
 */
public final class FyiSettingsFragment extends BaseFyiSettingsFragment {

    @Override
    public FyiPresenter createLogic(Bundle state) {
        return new FyiPresenter(this, state);
    }

    @Override public String loggerName() {
        return "FyiSettingsFragment";
    }

}
