package atws.activity.base;

import android.app.Activity;

/**
 * A fragment that needs to know the activity that created it before it is attached.
 */
public interface CreatorActivityAware {
    boolean requireCreatorActivity();

    void creatorActivity(Activity activity);
}
