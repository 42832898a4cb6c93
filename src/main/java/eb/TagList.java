package eb;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of field tags, sent as one comma-separated field value.
 */
public class TagList {
    private final List<Integer> m_tags;

    private TagList(List<Integer> tags) {
        m_tags = tags;
    }

    /**
     * The tags of the list (Integer or numeric text items), in order.
     */
    public static TagList fromList(List list) {
        List<Integer> tags = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                if (o instanceof Number) {
                    tags.add(((Number) o).intValue());
                } else if (o != null) {
                    tags.add(Integer.valueOf(o.toString().trim()));
                }
            }
        }
        return new TagList(tags);
    }

    /**
     * The wire value: the tags separated by commas ("" for none).
     */
    public static String toValue(TagList list) {
        StringBuilder sb = new StringBuilder();
        for (Integer tag : list.m_tags) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(tag);
        }
        return sb.toString();
    }
}
