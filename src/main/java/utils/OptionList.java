package utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The options a chart offers (periods, bar sizes, studies, events), as their tags in the order offered.
 */
public class OptionList extends ArrayList<String> {
    public OptionList() {
    }

    public OptionList(Collection<String> items) {
        super(items);
    }

    /**
     * The option at index; throws IndexOutOfBoundsException outside the list.
     */
    public String valueAt(int index) {
        return get(index);
    }

    public String[] toStringArray() {
        return toArray(new String[0]);
    }
}
