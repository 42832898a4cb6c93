/*
 * Answers whether a raw list holds a FieldEntry with a given tag, skipping elements of other types
 * instead of failing.
 */
package cb;

import db.IdGenerator;

import java.util.List;

/**
 * Queries on lists of FieldEntry.
 */
public final class FieldEntries {
    private FieldEntries() {
    }

    public static boolean containsTag(List entries, IdGenerator.Tag tag) {
        for (Object o : entries) {
            if (o instanceof FieldEntry && ((FieldEntry) o).getTagId() == tag.getId()) {
                return true;
            }
        }
        return false;
    }
}
