/*
 * Shows a list of PermissionBarItem icons in a RecyclerView. ListAdapter diffs each submitted list
 * with PermissionBarDiffCallback.callback. Each row inflates quote_info_permission_bar_cell, and
 * its view holder picks the icon from the item.
 */
package app.permissions

import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import atws.app.R
import atws.shared.columnchooser.columnIconDrawable
import utils.inflate

class PermissionBarAdapter : ListAdapter<PermissionBarItem, PermissionBarAdapter.PermissionBarViewHolder>(PermissionBarDiffCallback.callback){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionBarViewHolder {
        return PermissionBarViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PermissionBarViewHolder, position: Int) {
        bind(holder, position)
    }

    /**
     * Looks up the item at position in currentList, the latest submitted list, and hands it to the
     * holder.
     */
    fun bind(holder: PermissionBarViewHolder, position: Int) {
        val bar = currentList[position]
        holder.bindItem(bar)
    }

    inner class PermissionBarViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflate(R.layout.quote_info_permission_bar_cell)
    ) {
        /**
         * Fails at construction if the layout has no ivIcon view.
         */
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.ivIcon)!!
        
        fun bindItem(item: PermissionBarItem) {
            val iconResId = item.iconResId
            val iconName = item.iconName
            // A resource id wins over an icon name; with neither, the image is cleared, so a
            // recycled row does not keep the previous item's icon.
            val drawable = if(iconResId != null) {
                AppCompatResources.getDrawable(itemView.context, iconResId)
            } else if(iconName != null) {
                columnIconDrawable(itemView.context, iconName)
            } else {
                null
            }
            iconView.setImageDrawable(drawable)
        }
    }

}
