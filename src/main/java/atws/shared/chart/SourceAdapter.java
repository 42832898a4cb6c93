package atws.shared.chart;

import android.content.Context;

import utils.OptionList;

/**
 * The chart periods offered in the chart settings.
 */
public class SourceAdapter extends ChartOptionAdapter {
    public SourceAdapter(OptionList tags, Context context) {
        super(tags, context);
    }

    @Override
    protected Item item(String tag) {
        return ChartSettingsDialog.ChartPeriod.fromTagOrCreate(tag);
    }
}
