package ordermodel;

/**
 * The filter of an order list (orders or trades): which rows it shows. A list with no filter shows
 * all of them; filters are equal when they select the same rows.
 */
public abstract class OrderFilter {
}
