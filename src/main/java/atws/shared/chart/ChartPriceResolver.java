package atws.shared.chart;

/**
 * Gives a chart line's price as the text of an order price.
 */
public interface ChartPriceResolver {
    String formatPrice(double price);
}
