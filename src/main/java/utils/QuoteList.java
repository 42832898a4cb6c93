package utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A thread-safe list of quote rows, pages or instruments that remembers whether it changed since it was last
 * saved: every add, remove, set or clear marks it changed; reset()/clearChanged() clear the mark.
 */
public class QuoteList<E> extends CopyOnWriteArrayList<E> {
    private volatile boolean m_changed;

    public QuoteList() {
    }

    /**
     * @param changed the initial changed mark (true for a list not saved yet)
     */
    public QuoteList(boolean changed) {
        m_changed = changed;
    }

    /**
     * A copy of the elements; the copy starts unchanged.
     */
    public QuoteList(Collection<? extends E> items) {
        super(items == null ? new ArrayList<E>() : items);
    }

    public boolean isChanged() {
        return m_changed;
    }

    public boolean isModified() {
        return m_changed;
    }

    public boolean isDirty() {
        return m_changed;
    }

    public void setChanged(boolean changed) {
        m_changed = changed;
    }

    public void clearChanged() {
        m_changed = false;
    }

    public void reset() {
        m_changed = false;
    }

    /**
     * Sorts by natural order when the elements are Comparable, else by their text.
     */
    @SuppressWarnings("unchecked")
    public void sort() {
        super.sort((a, b) -> {
            if (a instanceof Comparable && b != null && a.getClass().isInstance(b)) {
                return ((Comparable) a).compareTo(b);
            }
            return String.valueOf(a).compareTo(String.valueOf(b));
        });
    }

    /**
     * Drops nulls and repeated elements (the first one stays).
     */
    public void normalize() {
        LinkedHashSet<E> unique = new LinkedHashSet<>();
        if (super.removeIf(e -> e == null || !unique.add(e))) {
            m_changed = true;
        }
    }

    /**
     * Binary search in a list ordered by the comparator; negative when not found.
     */
    public int binarySearch(E key, Comparator<? super E> comparator) {
        return Collections.binarySearch(this, key, comparator);
    }

    @Override
    public boolean add(E e) {
        m_changed = true;
        return super.add(e);
    }

    @Override
    public void add(int index, E e) {
        m_changed = true;
        super.add(index, e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        m_changed |= !c.isEmpty();
        return super.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        m_changed |= !c.isEmpty();
        return super.addAll(index, c);
    }

    @Override
    public E remove(int index) {
        m_changed = true;
        return super.remove(index);
    }

    @Override
    public boolean remove(Object o) {
        boolean removed = super.remove(o);
        m_changed |= removed;
        return removed;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean removed = super.removeAll(c);
        m_changed |= removed;
        return removed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        boolean removed = super.retainAll(c);
        m_changed |= removed;
        return removed;
    }

    @Override
    public boolean removeIf(Predicate<? super E> filter) {
        boolean removed = super.removeIf(filter);
        m_changed |= removed;
        return removed;
    }

    @Override
    public E set(int index, E e) {
        m_changed = true;
        return super.set(index, e);
    }

    @Override
    public void clear() {
        m_changed |= !isEmpty();
        super.clear();
    }
}
