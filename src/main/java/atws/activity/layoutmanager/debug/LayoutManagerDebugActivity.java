/*
 * Makes a bare frame the whole content view and adds the layout-manager debug table into it on
 * first creation only. On recreation the fragment manager restores the table it already holds.
 */
package atws.activity.layoutmanager.debug;

import android.os.Bundle;
import android.widget.FrameLayout;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * Hosts the layout-manager debug table (LayoutManagerDebugFragment), opened from the debug menu.
 */
public class LayoutManagerDebugActivity extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.layout_manager_debug_container);
        setContentView(content);
        // Skipping the add on restore keeps a second table from stacking over the restored one;
        // commitNow puts the table in place before onCreateGuarded returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_manager_debug_container, LayoutManagerDebugFragment.Companion.create()).commitNow();
        }
    }
}
