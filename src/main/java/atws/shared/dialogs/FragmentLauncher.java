/*
 * Launches something named by a string within a given fragment activity.
 */
package atws.shared.dialogs;

import androidx.fragment.app.FragmentActivity;

public interface FragmentLauncher {
    void launch(FragmentActivity fragmentActivity, String name);
}
