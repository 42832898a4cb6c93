/*
 * Wraps one option chain as a group node of the contract search tree, with one derivative row per
 * contract that OptionChainList.selectContracts picks from the chain's derivatives and contracts
 * under the wizard mode. The constructor builds the children at once, and refreshChildren rebuilds
 * them in place with showAll true. The adapter reads the header text from the getters, which all
 * delegate to the underlying chain.
 */
package app.contractsearch;

import atws.shared.sectype.OptionChainList;

import contract.OptionsWizardMode;
import contract.QuoteInfoPermissionBarLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import utils.Logger2;

public class ContractGroupItem implements ContractListItem {

    public final OptionChainList underlying;
    /**
     * Search pattern that HeaderViewHolder uses to highlight matches in the name and company name.
     */
    public final Pattern pattern;
    /**
     * Created once and only cleared and refilled afterwards, so the list from getChildren stays
     * the same object across rebuilds.
     */
    public final List children;
    /**
     * Copied into every child, where it decides whether the heart button can show.
     */
    public final boolean available;
    public final OptionsWizardMode wizardMode;

    public ContractGroupItem(OptionChainList aParent, Pattern aPattern, boolean aAvailable, boolean showAll, OptionsWizardMode aOptionsWizardMode) {
        underlying = aParent;
        pattern = aPattern;
        children = new ArrayList();
        available = aAvailable;
        wizardMode = aOptionsWizardMode;
        buildChildren(showAll);
    }

    @Override
    public int getViewType() {
        // View type 0 makes the adapter build a HeaderViewHolder for this node.
        return 0;
    }

    @Override
    public List getChildren() {
        return children;
    }

    public final void buildChildren(boolean showAll) {
        // Clearing first makes a rebuild replace the rows rather than append to them.
        children.clear();
        List options = OptionChainList.selectContracts(underlying.getDerivatives(showAll), underlying.getContracts(), wizardMode);
        for (int i = 0; i < options.size(); i++) {
            QuoteInfoPermissionBarLogic contract = (QuoteInfoPermissionBarLogic) options.get(i);
            // The last child gets view type 2 (card row) and the others get 1, so three options
            // give types 1, 1 and 2.
            children.add(new DerivativeContractItem(
                    underlying,
                    contract,
                    available,
                    i == options.size() - 1 ? 2 : 1)
            );
        }
    }

    public String getName() {
        return underlying.getName();
    }

    public String getSymbol() {
        return underlying.symbol();
    }

    public String getExchange() { return underlying.getExchange(); }

    public String getCompanyName() { return underlying.getCompanyName(); }

    public String getFirstSymbol() {
        List contracts = underlying.getContracts();
        // Returns null when the chain has no contracts, otherwise the first contract's symbol.
        return Logger2.isNotEmpty(contracts) ? ((QuoteInfoPermissionBarLogic)contracts.get(0)).getSymbol() : null;
    }

    public String getFirstDerivativeSymbol() {
        List contracts = underlying.getContracts();
        return Logger2.isNotEmpty(contracts) ? ((QuoteInfoPermissionBarLogic)contracts.get(0)).getDerivativeSymbol() : null;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /**
     * The chain's conid as a decimal string; getUnderlyingId returns the same number as an int.
     */
    public String getConid() {
        return Integer.toString(underlying.conid());
    }

    public int getUnderlyingId() {
        return underlying.conid();
    }

    public OptionChainList getUnderlyingContract() {
        return underlying;
    }

    public void refreshChildren() { buildChildren(true); }

    @Override
    public int getChildCount() {
        return children.size();
    }
}
