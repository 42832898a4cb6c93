package atws.shared.chart;

import android.content.Context;

import utils.OptionList;

/**
 * The bar sizes offered in the chart settings.
 */
public class BarSizeAdapter extends ChartOptionAdapter {
    public BarSizeAdapter(OptionList tags, Context context) {
        super(tags, context);
    }

    @Override
    protected Item item(String tag) {
        return ChartSettingsDialog.BarSize.fromTagOrCreate(tag);
    }
}
