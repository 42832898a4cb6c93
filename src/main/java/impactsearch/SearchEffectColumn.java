package impactsearch;

import android.view.Gravity;

import atws.app.R;
import atws.shared.ui.table.RecordFieldColumn;

import mktdata.RequestConstants;

import resources.StringResources;

/**
 * The day's change of the search result's price (how the day moved it).
 */
public class SearchEffectColumn extends RecordFieldColumn {
    public SearchEffectColumn(String id, int widthPerc) {
        super(id, widthPerc, Gravity.END, RequestConstants.CHANGE, StringResources.getString(R.string.TL_CHANGE));
    }
}
