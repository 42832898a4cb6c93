package app.permissions

/**
 * One cell of the permission bar: an icon by resource id, or else by name.
 */
data class PermissionBarItem(val iconResId: Int?, val iconName: String?)
