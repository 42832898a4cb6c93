package atws.impact.options;

import atws.shared.ui.table.BaseColumn;

import control.ContractRecord;
import control.Record;

import l8.StringUtils;

/**
 * The option of an expiration row: its description (symbol, expiry, strike, right), or its
 * symbol while the description is unknown.
 */
public class OptionExpirationSymbolColumn extends BaseColumn {
    public OptionExpirationSymbolColumn(String id, int widthPerc) {
        super(id, widthPerc);
    }

    @Override
    public String getCellText(ContractRecord record) {
        String description = record instanceof Record ? ((Record) record).description() : null;
        return StringUtils.isEmpty(description) ? record.symbol() : description;
    }
}
