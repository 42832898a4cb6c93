package orders;

/**
 * The order preset settings that the navigation gives to the order screens.
 */
public interface OrderPreset {
    /** The preset of the attached profit taker; null when none. */
    OrderPreset profitTaker();

    /** The preset of the attached stop loss; null when none. */
    OrderPreset stopLoss();

    Double limitPrice();

    Double stopPrice();
}
