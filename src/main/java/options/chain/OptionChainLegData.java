/*
 * Holds the mutable row data for one strike of an option chain: leg conidex, description, quotes,
 * greeks, volume, open interest, price and multiplier. The strike is fixed at construction and
 * every other field is set later through setters. OptionChainSelectedLeg wraps an instance when
 * the row is selected. OptionChainSelection writes selectedSide to mark the row as bought, sold or
 * unselected, with null meaning unselected.
 */
package options.chain;

import control.TransactionType;

public final class OptionChainLegData {

    /**
     * May be null. A null strike makes OptionChainSelectedLeg use a contract size of 100, an empty
     * expiry and the underlying right text.
     */
    public final String strike;

    /**
     * OptionChainSelection uses this value to find and toggle a selected leg and to build the
     * combo legs, so it must be set before the row is toggled.
     */
    public String legConidex;

    public String description;

    public String theta;

    public String bid;

    public String timeValue;

    public String ask;

    public String last;

    public String gamma;

    public String vega;

    public String volume;

    public String openInterest;

    public String delta;

    public String bidSize;

    public String askSize;

    /**
     * Stored numerically, unlike the quote fields, which stay as text.
     */
    public Double price;

    public String multiplier;

    /**
     * Buy or sell option chain selection
     */
    public TransactionType selectedSide;

    /**
     * Only the strike is set here; all other fields start as null.
     */
    public OptionChainLegData(String strike) {
        this.strike = strike;
    }

    public void setSelectedSide(TransactionType selectedSide) {
        this.selectedSide = selectedSide;
    }

    public String getStrike() {
        return strike;
    }

    public String getBidSize() {
        return bidSize;
    }

    public void setBidSize(String bidSize) {
        this.bidSize = bidSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAskSize() {
        return askSize;
    }

    public void setAskSize(String askSize) {
        this.askSize = askSize;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getTheta() {
        return theta;
    }

    public void setTheta(String theta) {
        this.theta = theta;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getGamma() {
        return gamma;
    }

    public void setGamma(String gamma) {
        this.gamma = gamma;
    }

    public String getVega() {
        return vega;
    }

    public void setVega(String vega) {
        this.vega = vega;
    }

    public String getOpenInterest() {
        return openInterest;
    }

    public void setOpenInterest(String openInterest) {
        this.openInterest = openInterest;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Used by OptionChainSelectedLeg and OptionChainSelection to tell a strikeless leg from an
     * option leg.
     */
    public boolean isStrikeMissing() {
        return strike == null;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getLegConidex() {
        return legConidex;
    }

    public void setLegConidex(String legConidex) {
        this.legConidex = legConidex;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    public String getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(String multiplier) {
        this.multiplier = multiplier;
    }

    public TransactionType getSelectedSide() {
        return selectedSide;
    }

    @Override
    public String toString() {
        // Shows only the identity and the selection state, not the market data.
        return "OptionChainLegData[" +
               "strike=" + strike +
               ", legConidex=" + legConidex +
               ", selectedSide=" + selectedSide + "]";
    }
}
