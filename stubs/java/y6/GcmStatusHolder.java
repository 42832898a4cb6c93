// Stand-in (stubs/): the push service's availability holder; push is outside the program.
package y6;

import atws.shared.gcm.GcmAvailability;

/**
 * Holds the last known push (GCM) availability of this device. No push service checks in yet
 * (push is outside the program), so the device counts as able to receive push.
 */
public final class GcmStatusHolder {
    private static volatile GcmAvailability s_availability = new GcmAvailability(true, "");

    private GcmStatusHolder() {
    }

    public static GcmAvailability getAvailability() {
        return s_availability;
    }
}
