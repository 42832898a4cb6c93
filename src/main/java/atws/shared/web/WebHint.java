/*
 * Defines named string flags that are kept in a hints list, with helpers to add and test them.
 * withHint returns a new list with a flag added once, and containsHint matches by substring. The
 * LONG_DISCLOSURE checks build on containsHint, and LONG_DISCLOSURE takes precedence over
 * IGNORE_SAFE_AREA.
 */
package atws.shared.web;

import java.util.ArrayList;
import java.util.List;

import utils.Logger2;

/**
 * Flags stored in the hints list of web app parameters.
 */
public class WebHint
{
    public final static WebHint LONG_DISCLOSURE = new WebHint("long_disclosure");
    public final static WebHint IGNORE_SAFE_AREA = new WebHint("ignore_safe_area");
    public final static WebHint HIGHLIGHT_NAV_ITEM = new WebHint("highlight_nav_item");
    public final static WebHint HIDE_TOOLBAR = new WebHint("hide_toolbar");

    // value saved in the "hints" list
    public final String value;

    public WebHint(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }


    /**
     * Never changes the given list: it copies it (null gives an empty copy), then appends the
     * hint's value only if that exact string is absent.
     */
    public static List withHint(List hints, WebHint hint) {
        List list = new ArrayList();
        if (hints != null) {
            list.addAll(hints);
        }
        if (!list.contains(hint.getValue())) {
            list.add(hint.getValue());
        }
        return list;
    }

    public static boolean lacksLongDisclosure(List hints) {
        return !containsHint(LONG_DISCLOSURE, hints);
    }

    public static final boolean containsHint(final WebHint hint, List hints)
    {
        if (Logger2.isNotEmpty(hints)) {
            for (String s : (List<String>)hints) {
                // Substring match, so an entry that merely contains the value, e.g.
                // "x_hide_toolbar" for HIDE_TOOLBAR, counts. Every element must be a String, or
                // the loop's cast fails.
                if (s.contains(hint.value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasLongDisclosure(List hints) {
        return containsHint(LONG_DISCLOSURE, hints);
    }

    /**
     * Presence of LONG_DISCLOSURE hint suppresses IGNORE_SAFE_AREA hint.
     * @return whether IGNORE_SAFE_AREA hint is present.
     */
    public static boolean shouldIgnoreSafeArea(List hints) {
        // E.g. hints ["ignore_safe_area", "long_disclosure"] give false, while
        // ["ignore_safe_area"] alone gives true.
        return !containsHint(LONG_DISCLOSURE, hints) && containsHint(IGNORE_SAFE_AREA, hints);
    }
}
