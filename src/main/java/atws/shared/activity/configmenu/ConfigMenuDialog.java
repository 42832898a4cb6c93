package atws.shared.activity.configmenu;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page configuration menu as a dialog: one row per item of the screen's configItemsList; a
 * row runs its item's action and closes the menu.
 */
public class ConfigMenuDialog extends Dialog {

    private final List<PageConfigContext> m_items;
    private final List<TextView> m_rows = new ArrayList<>();

    public ConfigMenuDialog(Activity activity, List<PageConfigContext> items) {
        super(activity);
        m_items = items != null ? items : new ArrayList<>();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (final PageConfigContext item : m_items) {
            if (item.type() == PageConfigContext.PageConfigType.SEPARATOR) {
                View line = new View(activity);
                line.setMinimumHeight(1);
                list.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                continue;
            }
            TextView row = new TextView(activity);
            row.setPadding(padding, padding, padding, padding);
            if (item.title() != null) {
                row.setText(item.title());
            } else if (item.titleRes() != 0) {
                row.setText(item.titleRes());
            }
            row.setEnabled(item.enabled());
            row.setOnClickListener(v -> {
                dismiss();
                item.perform();
            });
            m_rows.add(row);
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        setContentView(scroll);
    }

    /**
     * Enables or disables the rows with the given titles (title, enabled).
     */
    public void setItems(List<Pair<String, Boolean>> states) {
        for (Pair<String, Boolean> state : states) {
            for (TextView row : m_rows) {
                if (row.getText() != null && row.getText().toString().equals(state.first)) {
                    row.setEnabled(Boolean.TRUE.equals(state.second));
                }
            }
        }
    }
}
