package atws.activity.navmenu

import lorvavia.LocalDataStore

/**
 * The two-factor entry: what the user can do next, from whether the key app is enabled and
 * activated on this device.
 */
class MenuItemTwoFactorHolder(
        val dataStore: LocalDataStore,
        val lorvaViaEnabled: Boolean,
        val lorvaViaActivated: Boolean,
        val title: String,
        val shortTitle: String = title
) {
    enum class Action { ADD_USER, ACTIVATE_VIA_SID, GENERATE_CODE, RECOVER_UUID, RECOVER_COMMON }

    /** Not enabled: nothing to do; activated: generate a code; otherwise add the user. */
    fun primaryAction(): Action? = when {
        !lorvaViaEnabled -> null
        lorvaViaActivated -> Action.GENERATE_CODE
        else -> Action.ADD_USER
    }

    /** Activated: recover the key; not yet: activate through a session id. */
    fun secondaryAction(): Action? = when {
        !lorvaViaEnabled -> null
        lorvaViaActivated -> Action.RECOVER_COMMON
        else -> Action.ACTIVATE_VIA_SID
    }
}
