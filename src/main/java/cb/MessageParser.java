package cb;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import utils.ChartPeriodList;

/**
 * Reads repeated groups of a raw body as rows.
 */
public final class MessageParser {
    private MessageParser() {
    }

    /**
     * One row per group starting at rowStartTag; fields before the first start are not a row.
     */
    public static List<MessageRow> parseRows(int rowStartTag, String rawBody) {
        List<MessageRow> rows = new ArrayList<>();
        for (Object group : FixParser.parseGroups(new int[] {rowStartTag}, rawBody, false)) {
            rows.add(new MessageRow((List<TagValue>) group));
        }
        return rows;
    }

    /**
     * One body per group of a received body, each group starting at one of startTags; fields
     * before the first start are not a group.
     */
    public static ChartPeriodList parseGroups(int[] startTags, MessageBody body) {
        ChartPeriodList groups = new ChartPeriodList();
        for (Object group : FixParser.parseGroups(startTags, body.rawBody(), false)) {
            groups.add(new MessageBody(new MessagePacket(null, (List<TagValue>) group)));
        }
        return groups;
    }

    /**
     * The values of a raw body by tag (Integer to a list of its values, in body order).
     */
    public static Hashtable parseFields(String rawBody) {
        Hashtable fields = new Hashtable();
        for (TagValue tv : MessagePacket.parseFields(rawBody)) {
            ChartPeriodList values = (ChartPeriodList) fields.get(tv.getTag());
            if (values == null) {
                values = new ChartPeriodList();
                fields.put(tv.getTag(), values);
            }
            values.add(tv.getValue());
        }
        return fields;
    }

    /**
     * The values of the given tags, column by column, in body order; with includeEmpty, absent
     * values of a started group are kept as null so columns stay aligned.
     */
    public static List<List<String>> parseColumns(int[] tags, String rawBody, boolean includeEmpty) {
        List<List<String>> columns = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            columns.add(new ArrayList<>());
        }
        for (Object group : FixParser.parseGroups(tags.length == 0 ? new int[0] : new int[] {tags[0]}, rawBody, false)) {
            MessageRow row = new MessageRow((List<TagValue>) group);
            for (int i = 0; i < tags.length; i++) {
                String v = row.getString(tags[i]);
                if (v != null || includeEmpty) {
                    columns.get(i).add(v);
                }
            }
        }
        return columns;
    }
}
