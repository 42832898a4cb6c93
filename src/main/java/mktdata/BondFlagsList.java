package mktdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The set of market data field tags (RequestConstants) that a subscription asks for, in the order
 * first added. ALL stands for every field.
 */
public class BondFlagsList {
    public static final BondFlagsList ALL = new BondFlagsList(true);

    private final Set<Integer> m_tags = new LinkedHashSet<>();
    private boolean m_all;

    private BondFlagsList(boolean all) {
        m_all = all;
    }

    public BondFlagsList(int... tags) {
        m_all = false;
        for (int tag : tags) {
            m_tags.add(tag);
        }
    }

    /**
     * The union of the given lists (ALL when any of them is).
     */
    public BondFlagsList(BondFlagsList first, BondFlagsList... others) {
        boolean all = false;
        List<BondFlagsList> lists = new ArrayList<>();
        lists.add(first);
        lists.addAll(Arrays.asList(others));
        for (BondFlagsList other : lists) {
            if (other != null) {
                all |= other.m_all;
                m_tags.addAll(other.m_tags);
            }
        }
        m_all = all;
    }

    public BondFlagsList add(int tag) {
        m_tags.add(tag);
        return this;
    }

    /**
     * Adds the tags, given as numbers or as their text (e.g. the ids of a layout's columns); texts
     * that are no tag number are skipped.
     */
    public BondFlagsList addAll(Collection<?> tags) {
        if (tags != null) {
            for (Object tag : tags) {
                if (tag instanceof Integer) {
                    m_tags.add((Integer) tag);
                } else if (tag instanceof String && ((String) tag).trim().matches("\\d+")) {
                    m_tags.add(Integer.valueOf(((String) tag).trim()));
                }
            }
        }
        return this;
    }

    public BondFlagsList addAll(BondFlagsList other) {
        if (other != null) {
            m_all |= other.m_all;
            m_tags.addAll(other.m_tags);
        }
        return this;
    }

    /** Empties the list, so it can be filled again. */
    public void clear() {
        m_tags.clear();
    }

    public boolean isAll() {
        return m_all;
    }

    public boolean contains(int tag) {
        return m_all || m_tags.contains(tag);
    }

    public List<Integer> tags() {
        return Collections.unmodifiableList(new ArrayList<>(m_tags));
    }

    @Override
    public String toString() {
        if (m_all) {
            return "*";
        }
        StringBuilder sb = new StringBuilder();
        for (Integer tag : m_tags) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(tag);
        }
        return sb.toString();
    }

    /** Adds the fields of the other list. */
    public BondFlagsList merge(BondFlagsList other) {
        return addAll(other);
    }
}
