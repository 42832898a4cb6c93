package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.persistent.PersistentSettings;
import atws.shared.sectype.SecurityType;

/**
 * The data controller of the ASX data section (PersistentSettings.THIRD_SECTION): the data is asked
 * for once the contract's security type is known.
 */
public class ThirdSection extends FlagsController {

    public ThirdSection(Activity activity) {
        super(activity, PersistentSettings.THIRD_SECTION.key());
    }

    @Override
    public boolean canSubscribe() {
        return super.canSubscribe() && !SecurityType.isUnknownType(secType());
    }
}
