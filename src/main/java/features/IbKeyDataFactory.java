package features;

import control.ControlState;

/**
 * Facts about the key app (second-factor) feature.
 */
public final class IbKeyDataFactory {
    private IbKeyDataFactory() {
    }

    /** Whether the key app feature is switched on (the "lorvavia" control flag). */
    public static boolean isLorvaViaEnabled() {
        return ControlState.flag("lorvavia");
    }
}
