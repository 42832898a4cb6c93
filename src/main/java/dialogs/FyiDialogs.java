package dialogs;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The FYI (notification) dialogs shown over each activity, so they can be closed together.
 */
public final class FyiDialogs {
    private static final Map<Activity, List<WeakReference<Dialog>>> SHOWN = new WeakHashMap<>();

    private FyiDialogs() {
    }

    public static synchronized void add(Activity activity, Dialog dialog) {
        List<WeakReference<Dialog>> list = SHOWN.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            SHOWN.put(activity, list);
        }
        list.add(new WeakReference<>(dialog));
    }

    /**
     * Dismisses the FYI dialogs still showing over the activity.
     */
    public static void dismiss(Activity activity) {
        List<WeakReference<Dialog>> list;
        synchronized (FyiDialogs.class) {
            list = SHOWN.remove(activity);
        }
        if (list != null) {
            for (WeakReference<Dialog> ref : list) {
                Dialog d = ref.get();
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
            }
        }
    }
}
