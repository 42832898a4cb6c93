/*
 * Hosts ManageDevicesFragment in a screen with a back-arrow title bar and no FYI header button,
 * navigation menu or impact launchpad. The toolbar's navigation icon is wired to the same back
 * handling as the device back key.
 */
package atws.activity.fyi

import android.os.Bundle
import atws.activity.base.BaseSingleFragmentActivity
import atws.app.R

class ManageDevicesActivity : BaseSingleFragmentActivity<ManageDevicesFragment>() {

    override fun createFragment(): ManageDevicesFragment {
        return ManageDevicesFragment()
    }

    override fun showHeaderFyiButton(): Boolean {
        return false
    }

    override fun supportsTheming(): Boolean {
        return true
    }

    override fun allowShowNavMenu(): Boolean {
        return false
    }

    override fun customTitleLayoutId(): Int {
        return R.layout.window_title_nofyi_noom_back
    }

    override fun enableImpactTradeLaunchpad(): Boolean {
        return false
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        // Routing the tap through onBackPressed lets the fragment's back callback leave edit mode
        // before the activity would close.
        twsToolbar?.navigationView?.setOnClickListener {
            onBackPressed()
        }
    }
}
