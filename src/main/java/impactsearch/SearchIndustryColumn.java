/*
 * Left-aligned search result column that shows the record's category text.
 */
package impactsearch;

import android.view.Gravity;

import atws.shared.ui.table.RecordFieldColumn;
import atws.shared.ui.table.TableColumn;

import control.ContractRecord;
import control.Record;

import mktdata.RequestConstants;

/**
 * The industry (category) of the search result's company.
 */
public class SearchIndustryColumn extends RecordFieldColumn {
    public SearchIndustryColumn() {
        // Tied to the DESCRIPTION constant, with an empty header, the fixed id "is.ind" and the
        // default width.
        super("is.ind", TableColumn.defaultWidth, Gravity.START, RequestConstants.DESCRIPTION, "");
    }

    @Override
    public String getCellText(ContractRecord record) {
        // A record that is not a Record yields null instead of failing the cast.
        return record instanceof Record ? ((Record) record).getCategory() : null;
    }
}
