package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.persistent.PersistentSettings;

/**
 * The data controller of the combo legs section (PersistentSettings.FIRST_SECTION): the legs are
 * asked for only when the contract is a combo.
 */
public class FirstSection extends FlagsController {
    private final ContractDetailsCallbacks m_callbacks;

    public FirstSection(Activity activity) {
        super(activity, PersistentSettings.FIRST_SECTION.key());
        m_callbacks = (ContractDetailsCallbacks) activity;
    }

    @Override
    public boolean canSubscribe() {
        return super.canSubscribe() && m_callbacks.record().isCombo();
    }
}
