/*
 * Presenter for push-notification settings; when the base presenter asks for logic, it builds a
 * PushNotificationsSettingsLogic for the given host.
 */
package app.fyi

import android.os.Bundle
import atws.shared.fyi.FyiFragmentHost
import atws.shared.fyi.FyiPresenter
import atws.shared.fyi.FyiSettingsAdapter

class PushNotificationsLogicFactory
(provider: FyiFragmentHost, args: Bundle?) : FyiPresenter(provider, args) {
    override fun createLogic(provider: FyiFragmentHost): FyiSettingsAdapter {
        return PushNotificationsSettingsLogic(provider)
    }
}
