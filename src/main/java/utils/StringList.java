package utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of strings (conids, names).
 */
public class StringList extends ArrayList<String> {

    public StringList() {
    }

    public StringList(Collection<String> items) {
        super(items);
    }
}
