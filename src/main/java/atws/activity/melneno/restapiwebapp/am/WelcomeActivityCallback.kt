/*
 * Collapse handler that targets only the main class activity and, once the collapse succeeds,
 * starts the welcome activity over it.
 */
package atws.activity.melneno.restapiwebapp.am

import android.app.Activity
import atws.impact.welcome.ImpactWelcomeActivity
import atws.shared.activity.base.CollapseHandler
import atws.shared.dialogs.NavigationHolder

class WelcomeActivityCallback: CollapseHandler {
    override fun onCollapsed(topActivity: Activity, collapsed: Boolean) {
        if (collapsed) {
            ImpactWelcomeActivity.start(topActivity, true)
        }
    }
    /**
     * Compares exact classes, so subclasses of the main class do not match.
     */
    override fun isTarget(topActivity: Activity) = topActivity.javaClass == NavigationHolder.getMainClass()
}
