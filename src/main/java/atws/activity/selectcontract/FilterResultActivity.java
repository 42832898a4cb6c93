/*
 * Hosts one FilterResultFragment under a back-only title, with the nav menu disallowed.
 */
package atws.activity.selectcontract;

import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IBaseFragment;
import atws.app.R;

public class FilterResultActivity extends BaseSingleFragmentActivity {
    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public IBaseFragment createFragment() {
        return new FilterResultFragment();
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofeedback_back;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // The toolbar's navigation button is wired to act as the system back.
        getTwsToolbar().getNavigationView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterResultActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
