package fyiads;

import java.util.function.Consumer;

import adevents.AdvertEvent;

import fyi.FyiMessage;

/**
 * Stand-in for the FYI advert service (adverts are not rebuilt): a page asks for the advert of a
 * placement ("TP": trade push) and is told of the advert or of the error. No advert server is
 * reachable here, so no advert is ever shown; the callback is not called.
 */
public class FyiAdvertManager {

    /** Told of the advert to show (accept) or of the error that the service gave. */
    public interface FyiAdvertCallback extends Consumer<AdvertEvent> {
        void handleFyiError(FyiMessage message);
    }

    /** Asks for the advert of the placement. */
    public void showAdvert(String placement, FyiAdvertCallback callback) {
    }
}
