/*
 * Keeps the list of legs chosen for a strategy, their estimated net premium, and the listeners
 * told about changes. toggleLeg adds or removes a leg by its leg conidex. Every toggle recomputes
 * the premium and notifies the change listener. Opening the strategy builder trims the list to six
 * legs, and closing it clears every leg and its side. buildComboText turns the legs into combo
 * text with quantities signed by side. Double.MAX_VALUE in estimatedPremium marks a premium that
 * cannot be computed.
 */
package options.chain;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.OptionRight;

import control.TransactionType;

import java.util.ArrayList;
import java.util.List;

import messages.InvalidDataException;

import utils.Logger2;

public final class OptionChainSelection {
    public interface ChangeListener {
        void onChanged();
    }

    public interface SelectionListener {
        void onLegAdded(OptionChainSelectedLeg leg);
        void onLegRemoved(int index);
        void onLegSelected(int index);
    }

    /**
     * Holds only OptionChainSelectedLeg objects, which every reader casts to.
     */
    public final List legs = new ArrayList();
    public SelectionListener selectionListener;
    public String strategyName;
    /**
     * Double.MAX_VALUE means no premium is available: there are no legs, a leg lacks a price or
     * multiplier, or no leg has a usable multiplier.
     */
    public double estimatedPremium;
    public ChangeListener changeListener;

    /**
     * Closing the builder first clears the side on every row, so the rows no longer show as
     * selected once the list is emptied.
     */
    public void onBuilderToggled(boolean isOpen) {
        if (!isOpen) {
            for (int i = 0; i < legs.size(); i++)
                ((OptionChainSelectedLeg) legs.get(i)).getLegData().setSelectedSide(null);
        }
        // Keep at most 6 legs while the strategy builder is open
        if (isOpen) {
            // Legs are removed from the end so the lower indices stay valid. For example, with 8
            // legs, index 7 and then index 6 are removed, leaving 6.
            for (int i = legs.size() - 1; i >= 6; i--) {
                OptionChainSelectedLeg optionChainSelectedLeg = (OptionChainSelectedLeg) legs.get(i);
                Logger2.log("Option chain. Remove option " + optionChainSelectedLeg.getLegData().toString() + " on strategy builder open", true);
                optionChainSelectedLeg.getLegData().setSelectedSide(null);
                legs.remove(i);
            }
            updatePremium();
        // Remove all legs and reset the premium
        } else {
            legs.clear();
            // No premium is computed after closing; MAX_VALUE marks it as unavailable.
            estimatedPremium = Double.MAX_VALUE;
            Logger2.log("Option chain. Remove all options on strategy builder close", true);
        }
        notifyChanged();
    }

    public SelectionListener getListener() {
        return selectionListener;
    }

    public void setListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public double getEstimatedPremium() {
        return estimatedPremium;
    }

    /**
     * Encodes the strategy and its selected legs as combo text.
     */
    public String buildComboText() {
        // The strategy name seeds the combo, and each leg adds one combo leg in list order.
        ContractId contractId = new ContractId(strategyName);
        List comboLegs = contractId.getComboLegs();

        for (int i = 0; i < legs.size(); i++) {
            OptionChainSelectedLeg leg = (OptionChainSelectedLeg) legs.get(i);
            OptionChainLegData legData = leg.getLegData();
            ContractId newContractId = new ContractId(legData.getLegConidex(), false);
            // A sell leg is encoded with a negated quantity, so quantity 2 on a sell becomes -2.
            comboLegs.add(new ContractId.ComboLeg(newContractId, (leg.isBuy() ? leg.getQuantity() : -leg.getQuantity())));
        }
        return ContractId.encode(contractId);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Compares against each stored leg conidex by equals and returns the first match, or -1 when
     * none matches.
     */
    public final int indexOfLeg(String conid) {
        int count = legs.size();
        for (int i = 0; i < count; ++i)
            if (((OptionChainSelectedLeg) legs.get(i)).getLegData().getLegConidex().equals(conid))
                return i;
        return -1;
    }

    public boolean isEmpty() {
        return legs.isEmpty();
    }

    public List getLegs() {
        return legs;
    }

    public final void notifyChanged() {
        if (changeListener != null) changeListener.onChanged();
    }

    /**
     * Returns false and changes nothing only when a new leg would exceed the limit. A leg that is
     * already present is always removed, and the method then returns true.
     */
    public boolean toggleLeg(OptionChainLegData legData, OptionRight optionRight, String expiry, boolean isMainBuilder, boolean isSellOptionChainLeg) {
        int index = indexOfLeg(legData.getLegConidex());
        if (index == -1) {
            // The main builder accepts at most 6 legs and any other builder at most 10.
            if (isMainBuilder && (legs.size() >= 6))
                return false;
            if (!isMainBuilder && legs.size() >= 10)
                return false;

            OptionChainSelectedLeg leg = new OptionChainSelectedLeg(legData, optionRight, expiry);
            legData.setSelectedSide(isSellOptionChainLeg ? TransactionType.SELL : TransactionType.BUY);
            legs.add(leg);
            Logger2.log("Option chain. Add option: " + legData.toString(), true);
        } else {
            // Clearing the side on removal keeps the row from showing as selected after it leaves
            // the list.
            legData.setSelectedSide(null);
            legs.remove(index);
            Logger2.log("Option chain. Remove option: " + legData.toString(), true);
        }
        // Both add and remove recompute the premium before the change listener is told, so the
        // listener reads the new value.
        updatePremium();
        notifyChanged();
        return true;
    }

    /**
     * Only notifies and recomputes; the leg is not added to the list here.
     */
    public void notifyLegAdded(OptionChainSelectedLeg leg) {
        if (selectionListener != null) {
            selectionListener.onLegAdded(leg);
        }
        updatePremium();
    }

    /**
     * Unlike notifyLegAdded, this does not recompute the premium.
     */
    public void notifyLegSelected(int index) {
        if (selectionListener != null) {
            selectionListener.onLegSelected(index);
        }
    }

    /**
     * Sums the signed cost of every leg and divides by one multiplier. For example, a buy at ask
     * 2.50 and a sell at bid 1.00, each with quantity 1 and multiplier 100, cost 250 - 100 = 150,
     * which gives a premium of 1.5. A leg with a missing or bad price or multiplier stops the loop
     * and leaves the premium at MAX_VALUE.
     */
    public final void updatePremium() {
        if (legs.size() == 0) {
            estimatedPremium = Double.MAX_VALUE;
            return;
        }
        double cost = 0.0;
        // Double.MIN_VALUE is the smallest positive double and serves as the not-found value, so
        // any parsed positive multiplier replaces it.
        double multiplier = Double.MIN_VALUE;
        for (int i = 0; i < legs.size(); i++) {
            OptionChainSelectedLeg leg = (OptionChainSelectedLeg) legs.get(i);
            try {
                cost += leg.getCost();
            } catch (NumberFormatException | InvalidDataException e) {
                Logger2.logError(e.getMessage());
                estimatedPremium = Double.MAX_VALUE;
                return;
            }
            // The multiplier is taken from the first leg with a strike that provides a valid one
            if (!(multiplier > Double.MIN_VALUE) && !leg.getLegData().isStrikeMissing()) {
                try {
                    multiplier = leg.getMultiplier();
                } catch (NumberFormatException | InvalidDataException e) {
                    Logger2.warning(e.getMessage());
                }
            }
        }
        // Only a positive multiplier is used. If no leg has a strike, or none of them parses, the
        // premium stays unavailable.
        if (multiplier > Double.MIN_VALUE) {
            estimatedPremium = cost / multiplier;
        } else {
            Logger2.warning("Can't calculate Estimated combo premium. No valid multipliers");
            estimatedPremium = Double.MAX_VALUE;
        }
    }
}
