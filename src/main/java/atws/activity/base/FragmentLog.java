package atws.activity.base;

import androidx.fragment.app.Fragment;

import loggable.LoggerOwner;
import utils.Logger;

/**
 * Logs fragment lifecycle steps, under the fragment's logger name when it has one.
 */
public final class FragmentLog {
    private FragmentLog() {
    }

    public static void log(Fragment fragment, String msg) {
        String name = fragment instanceof LoggerOwner ? ((LoggerOwner) fragment).loggerName() : fragment.getClass().getSimpleName();
        new Logger(name + "@" + fragment.hashCode()).log(msg);
    }
}
