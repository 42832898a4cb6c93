package atws.shared.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utils.Logger2;

/**
 * Context for {@link FeedbackAwareFragment} (the read-only to read-write switch).
 */
public interface IRoRwSwitchContextProvider {

    Activity getActivity();

    FeedbackAwareFragment roRwSwitchLogic();

    BaseSubscription.SubscriptionKey createSubscriptionKey();

    ActivityStateMask states();

    /**
     * @param originatorId - id of source where switcher work was initialized
     * @return Ro-rw upgrade action intent for view
     */
    static Intent createUpgradeIntent(String originatorId, int dialogId) {
        // Carries only the originator and dialog id. No activity class is set, unlike
        // prepareIntentToStartActivity, which uses the same action string.
        Intent intent = new Intent("atws.RO_RW_UPGRADE_ACTION");
        intent.putExtra("atws.base.RO_RW.originator", originatorId);
        intent.putExtra("atws.base.RO_RW.dialogId", dialogId);
        return intent;
    }

    /**
     * @param activityClass         - activity class will be launched after ro-rw upgrade
     * @param activityBundle        - bundle of data for target activity
     * @param originatorId          - in case when you want to know, that <activityClass> was started from somewhere(or at least where same ro-rw switcher work was initialized
     * @param flags                 - flags for start <activityClass>
     * @param startForResultCode    - requestCode to start <activityClass> for result (->startActivityForResult)
     * @param dataBundle            - additional data bundle that you want to pass to <activityClass>; it is left out if it holds any of the forbidden keys
     * @return - Ro-rw upgrade intent holding whole data needed to switch to atws.RO_RW_UPGRADE_ACTION, then start <activityClass>
     */
    static Intent prepareIntentToStartActivity(Class activityClass, Bundle activityBundle, String originatorId, Integer flags, Integer startForResultCode, Bundle dataBundle) {
        Intent intent = new Intent("atws.RO_RW_UPGRADE_ACTION");
        intent.putExtra("atws.base.RO_RW.originator", originatorId);
        // Stored as the class name string, so whatever handles this action has to resolve the
        // class by name.
        intent.putExtra("atws.base.RO_RW.activityclass", activityClass.getName());
        if (activityBundle != null) {
            intent.putExtra("atws.base.RO_RW.activitybundle", activityBundle);
        }
        if (flags != null) {
            // Sets the flags on this upgrade intent itself, replacing any flags already there.
            intent.setFlags(flags);
        }
        if (startForResultCode != null) {
            intent.putExtra("atws.base.RO_RW.startForResultCode", startForResultCode);
        }
        if (dataBundle != null) {
            // A single forbidden key drops the whole data bundle, but the intent built so far is
            // still returned. Through putExtras these keys would otherwise overwrite the extras
            // set above.
            for (String key : dataBundle.keySet()) {
                if (FORBIDDEN_KEYS.contains(key)) {
                    Logger2.err("IRoRwSwitchContextProvider.prepareIntentToStartActivity key = " + key + " is forbidden. Data bundle will not included into intent");
                    return intent;
                }
            }
            intent.putExtras(dataBundle);
        }
        return intent;
    }

    /**
     * Extra names set by prepareIntentToStartActivity that a caller's data bundle may not carry.
     * The dialogId extra is not in this list.
     */
    List FORBIDDEN_KEYS = Collections.unmodifiableList(Arrays.asList("atws.base.RO_RW.originator",
            "atws.base.RO_RW.activityclass",
            "atws.base.RO_RW.activitybundle",
            "atws.base.RO_RW.startForResultCode"));

}
