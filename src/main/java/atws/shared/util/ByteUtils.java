package atws.shared.util;

import android.util.SparseArray;
import android.view.View;

import java.util.List;

/**
 * Keeps the child views a row holder reads on every bind with the row's root view, so that each is
 * looked up once when the holder is made.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** Looks up the children with the ids under the root and keeps them with the root (its tag). */
    public static void registerChildViews(View root, List<Integer> ids) {
        SparseArray<View> children = new SparseArray<>();
        for (Integer id : ids) {
            View child = root.findViewById(id);
            if (child != null) {
                children.put(id, child);
            }
        }
        root.setTag(children);
    }
}
