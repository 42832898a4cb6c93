/*
 * Symbol column for the impact contract-selection list; setupLayout assigns the impact row layout
 * with an icon and the impact symbol header cell.
 */
package app.impact.contract;

import atws.activity.selectcontract.AbstractSymbolColumn;
import atws.app.R;

public final class ImpactSelectContractPage extends AbstractSymbolColumn {

    public ImpactSelectContractPage(String key, int values) {
        super(key, values);
    }

    @Override
    public void setupLayout() {
        setLayoutId(R.layout.impact_contract_and_addinfo_with_icon);
        setHeaderLayout(R.layout.impact_symbol_header_cell);
    }
}
