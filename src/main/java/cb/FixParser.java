package cb;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a raw body into repeated groups.
 */
public final class FixParser {
    private FixParser() {
    }

    /**
     * Each group starts at a field whose tag is one of startTags and runs to the next such field.
     * Fields before the first start tag form a group of their own only when includeHead is set.
     * Each group is a List of TagValue.
     */
    public static List parseGroups(int[] startTags, String rawBody, boolean includeHead) {
        List<List<TagValue>> groups = new ArrayList<>();
        List<TagValue> current = null;
        List<TagValue> head = new ArrayList<>();
        for (TagValue tv : MessagePacket.parseFields(rawBody)) {
            if (isStart(startTags, tv.getTag())) {
                current = new ArrayList<>();
                groups.add(current);
            }
            if (current != null) {
                current.add(tv);
            } else {
                head.add(tv);
            }
        }
        if (includeHead && !head.isEmpty()) {
            groups.add(0, head);
        }
        return groups;
    }

    private static boolean isStart(int[] startTags, int tag) {
        for (int t : startTags) {
            if (t == tag) {
                return true;
            }
        }
        return false;
    }
}
