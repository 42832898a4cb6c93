package atws.shared.chart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import atws.shared.activity.base.ActivityBase;
import atws.shared.persistent.PersistentSettings2;

import java.util.ArrayList;
import java.util.List;

import utils.OptionList;

/**
 * The extra options panel of the chart settings: the custom studies offered for the symbol, each
 * with a check box. The checked ones are the symbol's studies config (ActivityBase.studiesConfig),
 * which the chart request carries while extra options are on; the boxes are enabled only then.
 */
public class TipPanel extends SettingsPanel {
    private final ChartSettingsDialog m_dialog;
    private final String m_symbol;
    private final LinearLayout m_view;
    private final List<CheckBox> m_boxes = new ArrayList<>();

    public TipPanel(ChartSettingsDialog dialog, String symbol, Listener listener) {
        super(listener);
        m_dialog = dialog;
        m_symbol = symbol;
        m_view = new LinearLayout(dialog.getContext());
        m_view.setOrientation(LinearLayout.VERTICAL);
        refresh();
    }

    @Override
    public View view() {
        return m_view;
    }

    /**
     * Rebuilds the boxes from the studies the symbol offers and its stored config (all checked
     * while none is stored).
     */
    public void refresh() {
        m_view.removeAllViews();
        m_boxes.clear();
        OptionList studies = m_dialog.record.chartConfig().studies(m_symbol);
        List<String> stored = ActivityBase.storedStudiesConfig(m_symbol);
        for (String study : studies) {
            CheckBox box = new CheckBox(m_view.getContext());
            box.setText(study);
            box.setTag(study);
            box.setChecked(stored == null || stored.contains(study));
            box.setOnCheckedChangeListener((button, checked) -> {
                saveState();
                changed();
            });
            m_view.addView(box);
            m_boxes.add(box);
        }
        applyState();
    }

    /**
     * Stores the checked studies as the symbol's studies config.
     */
    public void saveState() {
        List<String> checked = new ArrayList<>();
        for (CheckBox box : m_boxes) {
            if (box.isChecked()) {
                checked.add((String) box.getTag());
            }
        }
        ActivityBase.setStudiesConfig(m_symbol, checked);
    }

    /**
     * Enables the boxes while extra options are on.
     */
    public void applyState() {
        boolean on = PersistentSettings2.PersistentSettingsRegistry.chartExtraOptions();
        for (CheckBox box : m_boxes) {
            box.setEnabled(on);
        }
    }
}
