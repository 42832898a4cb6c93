package atws.activity.lorvavia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * Hosts one IB Key flow: its host fragment, whose controller shows the flow's pages. Back goes to
 * the controller first.
 */
public abstract class LorvaViaActivity<F extends LorvaViaHostFragment> extends BaseActivity<BaseSubscription> {
    private static final String HOST_TAG = "lorvaViaHost";

    public abstract F createHostFragment();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.lorvavia_host_container);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lorvavia_host_container, createHostFragment(), HOST_TAG).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        LorvaViaHostFragment host = (LorvaViaHostFragment) getSupportFragmentManager().findFragmentByTag(HOST_TAG);
        if (host == null || host.controller() == null || !host.controller().onBackPressed().m_handled) {
            super.onBackPressed();
        }
    }

    /** Ends the flow's screen and takes it off the recent tasks. */
    public static void finishAndRemoveFromRecentsList(Activity activity) {
        activity.finishAndRemoveTask();
    }
}
