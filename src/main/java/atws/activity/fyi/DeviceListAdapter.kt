/*
 * Feeds a RecyclerView with a header row, one row per managed device and, outside edit mode, a
 * trailing disclaimer row. The list and the edit flag are replaced together through updateDevices,
 * which redraws every row. Device rows sit one position after their list index because of the
 * header. Device rows send switch toggles and remove clicks to ManageDevicesSubscription, which
 * owns the data. In edit mode each device row shows a remove icon, and in normal mode it shows the
 * update switch.
 */
package atws.activity.fyi

import android.content.res.ColorStateList
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import atws.app.R
import atws.shared.ui.component.LinkTextView
import atws.shared.util.BaseUIUtil
import atws.shared.util.EventTracker
import control.ControlState
import utils.inflate
import resources.StringResources

class DeviceListAdapter(private val subscription: ManageDevicesSubscription) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes from getItemViewType; onCreateViewHolder turns any code other than HEADER or
     * DISCLAIMER_VIEW into a device row.
     */
    private companion object {
        const val TYPE_ITEM: Int = 0
        const val HEADER: Int = 1
        const val DISCLAIMER_VIEW: Int = 2
    }

    /**
     * Read by the inner holders on every bind; only updateDevices replaces it and the edit flag.
     */
    private var devices: List<ManagedDevice> = emptyList()
    private var isEditing = false

    abstract class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Not an inner class, so it never reads adapter state; its text is set once when the holder is
     * created.
     */
    private class DisclaimerHolder(itemView: View) : DeviceViewHolder(itemView) {
        init {
            val disclaimer = itemView.findViewById<LinkTextView>(R.id.text)
            // The dollar sign is escaped so Kotlin passes the placeholder text literally instead
            // of interpolating it.
            disclaimer.setText(Html.fromHtml(StringResources.getString(R.string.MANAGE_DEVICES_FYI_1, "\${mobileTws}"), Html.FROM_HTML_MODE_LEGACY))
            disclaimer.stripUnderLines()
            disclaimer.linkClickCallback({ onLinkClicked() }, true)
        }

        private companion object {
            fun onLinkClicked() {
                EventTracker.openLink("MOBILE_TRADE_PUSH_NOTIFICATIONS", StringResources.getString(R.string.MANAGE_DEVICES))
            }
        }
    }

    /**
     * Inner so it can read isEditing; bindHolder calls updateTitle again because a reused header
     * may have been created in the other mode.
     */
    private inner class HeaderHolder(itemView: View) : DeviceViewHolder(itemView) {
        init {
            updateTitle()
        }

        fun updateTitle() {
            (itemView as TextView).setText(StringResources.getString(if (isEditing) R.string.YOUR_DEVICES else R.string.SEND_NOTIFICATIONS_TO))
        }
    }

    private inner class DeviceHolder(itemView: View) : DeviceViewHolder(itemView) {
        private val removeIcon = itemView.findViewById<ImageView>(R.id.ivRemove)
        private val nameView = itemView.findViewById<TextView>(R.id.tvName)
        private val thisDeviceView = itemView.findViewById<View>(R.id.tvThisDevice)
        private val updateSwitch = itemView.findViewById<SwitchCompat>(R.id.switchUpdate)
        private val removeTint: ColorStateList

        init {
            val context = itemView.context
            removeTint = BaseUIUtil.getAttrColorStateList(context, R.attr.fg_red_100)
            // The new design drawable is shown as is, while the outlined icon gets the red tint.
            if (ControlState.isNewDesign()) {
                removeIcon.setImageResource(R.drawable.ic_delete_circled)
            } else {
                removeIcon.setImageResource(R.drawable.circle_outlined_minus)
                removeIcon.imageTintList = removeTint
            }
        }

        fun bind(device: ManagedDevice) {
            // The remove icon and the update switch are shown in opposite modes, so a row never
            // shows both.
            removeIcon.setVisibility(if (isEditing) View.VISIBLE else View.GONE)
            removeIcon.setOnClickListener { v: View? -> this.onRemoveClicked(device, v) }

            nameView.setText(device.name)

            thisDeviceView.setVisibility(if (device.thisDevice) View.VISIBLE else View.GONE)


            updateSwitch.setVisibility(if (!isEditing) View.VISIBLE else View.GONE)
            // Clears the listener of the holder's previous device first, so setChecked on a
            // recycled row does not send an update for the wrong device.
            updateSwitch.setOnCheckedChangeListener(null)
            updateSwitch.setChecked(device.updateEnabled)
            updateSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean -> this.onUpdateToggled(device, buttonView, isChecked) }
        }

        private fun onRemoveClicked(device: ManagedDevice, v: View?) {
            // The index is read before the subscription removes the device; adding one skips the
            // header row, so devices[2] is row 3.
            val index = devices.indexOf(device)
            subscription.removeDevice(device)

            notifyItemRemoved(index + 1)
            notifyItemRangeChanged(index + 1, itemCount)
        }

        private fun onUpdateToggled(device: ManagedDevice, buttonView: CompoundButton?, isChecked: Boolean) {
            // Written into the shared model first because updateDeviceSetting reads updateEnabled
            // from it.
            device.updateEnabled = isChecked
            subscription.updateDeviceSetting(device)
        }
    }

    private fun bindHolder(holder: DeviceViewHolder, position: Int) {
        if (holder is DeviceHolder) {
            // Row 0 is the header, so row 1 binds devices[0].
            holder.bind(devices.get(position - 1))
        } else if (holder is HeaderHolder) {
            holder.updateTitle()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return when (viewType) {
            HEADER -> HeaderHolder(parent.inflate(R.layout.manage_devices_header_list_item))
            DISCLAIMER_VIEW -> DisclaimerHolder(parent.inflate(R.layout.manage_devices_fyi_list_item))
            else -> DeviceHolder(parent.inflate(R.layout.manage_devices_list_item))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates DeviceViewHolder subclasses, so every holder reaching
        // here has that type.
        bindHolder(holder as DeviceViewHolder, position)
    }

    fun updateDevices(devices: List<ManagedDevice>, isEditing: Boolean) {
        this.devices = devices
        this.isEditing = isEditing
        // A full refresh is used because switching mode changes both the row count and the layout
        // of every row.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With 3 devices, normal mode gives 5 rows (header, 3 devices, disclaimer) and edit mode
        // gives 4, dropping the disclaimer.
        return devices.size + (if (isEditing) 1 else 2)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            HEADER
        } else if (position > devices.size) {
            DISCLAIMER_VIEW
        } else {
            TYPE_ITEM
        }
    }
}
