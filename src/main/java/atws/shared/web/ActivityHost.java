package atws.shared.web;

import android.app.Activity;

/**
 * Interface that describes an object capable of retrieving its own activity context and its ID.
 */
public interface ActivityHost {

    /**
     * May be null; the injecting chrome client injects only when it is.
     */
    Integer getId();

    /**
     * May be null; buildInjections then uses the navigator's application context.
     */
    Activity getActivity();
}
