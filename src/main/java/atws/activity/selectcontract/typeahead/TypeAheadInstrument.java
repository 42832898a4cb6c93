package atws.activity.selectcontract.typeahead;

import app.contractsearch.ContractGroupItem;

import atws.shared.sectype.OptionChainList;

import contract.OptionsWizardMode;

import java.util.regex.Pattern;

/**
 * One typeahead result row: the group of one OptionChainList with its contract rows as children.
 * The rows are available (the watchlist button may show) when the list shows its header, whose
 * watch column labels that button.
 */
public class TypeAheadInstrument extends ContractGroupItem {

    public TypeAheadInstrument(OptionChainList contract, Pattern highlight, boolean showHeader, boolean showAll, OptionsWizardMode mode) {
        super(contract, highlight, showHeader, showAll, mode);
    }

    /**
     * The search result this row stands for.
     */
    public OptionChainList subsection() {
        return getUnderlyingContract();
    }
}
