/*
 * Connects an FYI settings host to a FyiSettingsAdapter. Construction restores the settings from
 * the host subscription's data plus any saved Bundle, applies them and scrolls to the setting.
 * Later calls pass reload, save, filter and availability changes on to the adapter.
 */
package atws.shared.fyi;

import android.os.Bundle;

import atws.shared.gcm.GcmAvailability;

import res.LayoutIds;

public class FyiPresenter {
    public final FyiFragmentHost mHost;
    public final FyiSettingsAdapter mLogic;
    public Bundle mSavedState;

    public FyiPresenter(FyiFragmentHost host, Bundle savedState) {
        this.mHost = host;
        // createLogic runs inside the constructor, so an override sees the subclass's own fields
        // not yet set.
        this.mLogic = createLogic(host);
        this.mSavedState = savedState;
        initialize();
    }

    public FyiSettingsAdapter createLogic(FyiFragmentHost fyiSettingsHost) {
        return new FyiSettingsAdapter(fyiSettingsHost, LayoutIds.fyi_settings);
    }

    public void reload() {
        this.mLogic.applyAll();
    }

    public void saveState(Bundle outState) {
        this.mLogic.save(outState);
    }

    public void unsubscribe() {
        this.mLogic.save(null);
        this.mHost.fyiSubscription().unsubscribe();
    }

    public void applyFilter(String inlineCode, boolean isChecked) {
        this.mLogic.setSettingChecked(inlineCode, isChecked);
    }

    public void initialize() {
        CryptoUtils.SettingsData fdValues = this.mHost.fyiSubscription().settingsData();
        this.mLogic.restore(fdValues, this.mSavedState);
        // The saved bundle is used once; later reloads apply only the adapter's current state.
        this.mSavedState = null;
        this.mLogic.applyAll();
        this.mLogic.scrollToSetting();
    }

    public void onGcmAvailabilityChanged(GcmAvailability gcmAvailability) {
        this.mLogic.applyAvailability(gcmAvailability);
    }
}
