/*
 * Maps the holder's state to the panel's icon, tint and texts: lorvaViaActivated gives a green
 * lock tint and the generate-code text, else gray and the activate text. The secondary text
 * resource is 0 without a secondary action.
 */
package twofactor

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import atws.activity.navmenu.MenuItemTwoFactorHolder
import atws.app.R

/**
 * What the two-factor panel shows for the holder's state.
 */
class TwoFactorViewModel(val context: Context, val twoFactorHolder: MenuItemTwoFactorHolder) {
    val twoFactorUrl: String? = null

    fun iconRes(): Int = android.R.drawable.ic_lock_lock

    fun iconTint(): ColorStateList = ColorStateList.valueOf(if (twoFactorHolder.lorvaViaActivated) Color.GREEN else Color.GRAY)

    fun contentText(): CharSequence = twoFactorHolder.title

    fun primaryText(): CharSequence = context.getString(if (twoFactorHolder.lorvaViaActivated) R.string.I17_GENERATE_CODE else R.string.I17_ACTIVATE)

    fun secondaryTextRes(): Int = if (twoFactorHolder.secondaryAction() != null) R.string.I17_RECOVER else 0
}
