/*
 * Represents one leg chosen into a strategy. It wraps an OptionChainLegData row with the option
 * right, expiry and an entry quantity. Price and cost are derived from the row's quotes and the
 * selected side: the ask is used for a buy, the bid otherwise, and the last price when that quote
 * is empty. A sell gives a negative price. The side is stored on the wrapped row, not here, so
 * changes made through either object are seen by both.
 */
package options.chain;

import branding.BrandingText;

import atws.shared.sectype.OptionRight;

import control.TransactionType;

import messages.InvalidDataException;

import l8.StringUtils;

import utils.NumberUtils;

public final class OptionChainSelectedLeg {
    /**
     * Price text containing this character is parsed only from the character after its first
     * occurrence.
     */
    public static char callMarker = 'C';

    public final OptionChainLegData legData;
    public final OptionRight right;
    public final String expiry;

    /**
     * Entry number of contracts or lots
     */
    public int quantity;

    /**
     * The side is set to BUY here. OptionChainSelection.toggleLeg then sets it again, to SELL when
     * requested.
     */
    public OptionChainSelectedLeg(OptionChainLegData legData, OptionRight right, String expiry) {
        this.legData = legData;
        this.right = right;
        this.expiry = expiry;
        // The starting quantity is the contract size, so a strikeless leg starts at 100 and an
        // option leg at 1.
        quantity = getContractSize();
        legData.setSelectedSide(TransactionType.BUY);
    }

    public int getContractSize() {
        return legData.isStrikeMissing() ? 100 : 1;
    }

    public String getExpiry() {
        return expiry;
    }

    /**
     * A strikeless leg shows no expiry.
     */
    public String getExpiryOrEmpty() {
        return legData.isStrikeMissing() ? "" : getExpiry();
    }

    public boolean isBuy() {
        return getSelectedSide().isBuy();
    }

    public OptionChainLegData getLegData() {
        return legData;
    }

    /**
     * An empty multiplier raises InvalidDataException. Unparseable text raises
     * NumberFormatException with the original text in its message.
     */
    public double getMultiplier() throws InvalidDataException {
        String multiplier = legData.getMultiplier();
        if (StringUtils.isEmpty(multiplier)) {
            throw new InvalidDataException("No multiplier information");
        }
        try {
            return NumberUtils.parseDouble(multiplier);
        } catch (NumberFormatException x) {
            throw new NumberFormatException("Unknown multiplier format:" + multiplier);
        }
    }

    /**
     * The cost is signed by the side through getPrice. For example, a sell at bid 1.20 with
     * quantity 2 and multiplier 100 gives -240.
     */
    public double getCost() throws InvalidDataException {
        return getPrice() * quantity * getMultiplier();
    }

    /**
     * Any side that is not buy, including UNKNOWN, reads the bid.
     */
    public double getPrice() throws InvalidDataException {
        boolean isBuy = isBuy();
        String priceText = isBuy ? legData.getAsk() : legData.getBid();
        // When the side-specific text is empty the last price is used; only if that is empty too is
        // the price reported missing.
        if (StringUtils.isEmpty(priceText)) {
            priceText = legData.getLast();
        }
        if (StringUtils.isEmpty(priceText)) {
            throw new InvalidDataException("No price information");
        }
        // Only the part after the marker is parsed
        int indexOf = priceText.indexOf(callMarker);
        // For example, "C1.25" is parsed as 1.25, while text without the marker is parsed whole.
        String numberText = indexOf >= 0 ? priceText.substring(indexOf + 1) : priceText;
        try {
            double price = NumberUtils.parseDouble(numberText);
            // Negating the price for sells lets OptionChainSelection add the leg costs together
            // into a net premium.
            return !isBuy ? -price : price;
        } catch (NumberFormatException x) {
            throw new NumberFormatException("Unknown price format:" + priceText);
        }
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public OptionRight getRight() {
        return right;
    }

    public String getRightName() {
        // A strikeless leg shows the branded underlying text instead of the right code.
        return legData.isStrikeMissing() ? BrandingText.get(BrandingText.UNDERLYING_RIGHT) : getRight().getCode();
    }

    /**
     * Returns UNKNOWN, never null, when there is no row or no side.
     */
    public final TransactionType getSelectedSide() {
        TransactionType type = legData != null ? legData.getSelectedSide() : null;
        return (type == null) ? TransactionType.UNKNOWN : type;
    }

    public char getSide() {
        return getSelectedSide().getCode();
    }

    /**
     * Writes to the shared row, so the change is visible to every holder of that
     * OptionChainLegData.
     */
    public void setSide(char side) {
        legData.setSelectedSide(TransactionType.fromCode(side));
    }

    @Override
    public String toString() {
        return "OptionChainSelectedLeg[" +
               "expiry=" + expiry +
               ", quantity=" + quantity +
               ", right=" + right +
               ", legData=" + legData + "]";
    }
}
