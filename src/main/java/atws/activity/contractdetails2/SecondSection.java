package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.persistent.PersistentSettings;

/**
 * The data controller of the margin section (PersistentSettings.SECOND_SECTION): the margin of the
 * legs together is asked for only when the contract is a combo.
 */
public class SecondSection extends FlagsController {
    private final ContractDetailsCallbacks m_callbacks;

    public SecondSection(Activity activity) {
        super(activity, PersistentSettings.SECOND_SECTION.key());
        m_callbacks = (ContractDetailsCallbacks) activity;
    }

    @Override
    public boolean canSubscribe() {
        return super.canSubscribe() && m_callbacks.record().isCombo();
    }
}
