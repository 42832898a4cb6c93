package dialogs;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The FYI (notification) dialogs shown over each activity, so they can be closed together.
 */
public final class FyiDialogs {
    private static final Map<Activity, List<Dialog>> SHOWN = new WeakHashMap<>();

    private FyiDialogs() {
    }

    public static synchronized void add(Activity activity, Dialog dialog) {
        List<Dialog> list = SHOWN.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            SHOWN.put(activity, list);
        }
        list.add(dialog);
    }

    /**
     * Dismisses the FYI dialogs still showing over the activity.
     */
    public static void dismiss(Activity activity) {
        List<Dialog> list;
        synchronized (FyiDialogs.class) {
            list = SHOWN.remove(activity);
        }
        if (list != null) {
            for (Dialog d : list) {
                if (d.isShowing()) {
                    d.dismiss();
                }
            }
        }
    }
}
