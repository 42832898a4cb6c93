package orderfilter;

/**
 * The presenter of an orders list that the "show all" switch widens to every order.
 */
public interface ShowAllController {
    /** Shows every order again, whatever its status. */
    void applyShowAll();
}
