package atws.activity.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import atws.app.R

/**
 * The settings screen's root, shown when no sub-screen is named: the list of the sub-screens.
 */
class SettingsListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            id = R.id.settings_list
            layoutManager = LinearLayoutManager(context)
            adapter = SettingsAdapter(SettingsAdapter.settingItems())
        }
}
