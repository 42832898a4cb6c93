package app.permissions

import androidx.recyclerview.widget.DiffUtil

/**
 * Cells are the same item, and show the same, when their icons are equal.
 */
object PermissionBarDiffCallback {
    @JvmField
    val callback = object : DiffUtil.ItemCallback<PermissionBarItem>() {
        override fun areItemsTheSame(oldItem: PermissionBarItem, newItem: PermissionBarItem) = oldItem == newItem
        override fun areContentsTheSame(oldItem: PermissionBarItem, newItem: PermissionBarItem) = oldItem == newItem
    }
}
