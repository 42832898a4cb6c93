package atws.shared.activity.configmenu;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.configmenu.PageConfigDialog;

/**
 * A screen's page configuration menu (dialog 82): the menu dialog with the screen's items. The
 * screen prepares it with setItems, which enables or disables items by their titles.
 */
public class ConfigMenuDialog extends PageConfigDialog {

    private final Map<String, Boolean> m_enabled;

    public ConfigMenuDialog(Activity activity, ConfigMenuSupport menu) {
        this(activity, menu, new HashMap<>());
    }

    private ConfigMenuDialog(Activity activity, ConfigMenuSupport menu, Map<String, Boolean> enabled) {
        super(activity, new ConfigMenuSupport() {
            @Override
            public List<PageConfigContext> configItemsList() {
                List<PageConfigContext> items = new ArrayList<>();
                for (PageConfigContext item : menu.configItemsList()) {
                    Boolean on = item.title() != null ? enabled.get(item.title()) : null;
                    items.add(on == null || on == item.enabled() ? item : new PageConfigContext(item.title(), item.type(), item.action(),
                            item.checked(), on, item.tag(), item.infoAction(), item.icon()));
                }
                return items;
            }

            @Override
            public void dismissPageConfigurationDialog() {
                menu.dismissPageConfigurationDialog();
            }
        }, false, 0);
        m_enabled = enabled;
    }

    /**
     * Enables or disables the items with the given titles (title, enabled); the menu is built again.
     */
    public void setItems(List<Pair<String, Boolean>> states) {
        for (Pair<String, Boolean> state : states) {
            m_enabled.put(state.first, state.second);
        }
        onItemsChanged();
    }
}
