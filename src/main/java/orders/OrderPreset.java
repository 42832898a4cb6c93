package orders;

/**
 * The order preset settings that the navigation gives to the order screens.
 */
public interface OrderPreset {
}
