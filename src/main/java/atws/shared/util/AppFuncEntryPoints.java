package atws.shared.util;

import android.net.Uri;

import java.util.List;
import java.util.Locale;

/**
 * Where an app function (a screen) was opened from.
 */
public enum AppFuncEntryPoints {
    DEEP_LINK;

    /**
     * The entry point a link names in its first path segment (any case); a link naming none is a
     * deep link. Null for no link.
     */
    public static AppFuncEntryPoints getEntryPoint(Uri uri) {
        if (uri == null) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments != null && !segments.isEmpty()) {
            String name = segments.get(0).toUpperCase(Locale.US);
            for (AppFuncEntryPoints entryPoint : values()) {
                if (entryPoint.name().equals(name)) {
                    return entryPoint;
                }
            }
        }
        return DEEP_LINK;
    }
}
