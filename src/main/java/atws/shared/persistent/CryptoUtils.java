/*
 * Keeps the device's known users in memory and converts them to and from text, one "user\taccount"
 * line each. Every method but getAll locks the list, so a load that replaces its contents never
 * interleaves with put, find or serialize. Null data leaves the list empty.
 */
package atws.shared.persistent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yb.Loadable;
import yb.Savable;

/**
 * The users known on this device (SharedPersistentStorage.knownUsers): stored as "user\taccount"
 * lines.
 */
public class CryptoUtils implements Loadable, Savable {
    private final List<KnownUser.Pair> m_users = Collections.synchronizedList(new ArrayList<>());

    /** The known users; clearing it forgets them. */
    public List<KnownUser.Pair> getAll() {
        // This is the live list, not a copy; anyone iterating it must lock it too.
        return m_users;
    }

    /** Adds the user, replacing an entry of the same user. */
    public void putKnownUser(KnownUser.Pair user) {
        synchronized (m_users) {
            // Removing the old entry first keeps one entry per user and moves the replacement to
            // the end.
            m_users.removeIf(u -> u.sameUser(user));
            m_users.add(user);
        }
    }

    /** The entry of the same user, or null. */
    public KnownUser.Pair findKnownUser(KnownUser.Pair user) {
        synchronized (m_users) {
            for (KnownUser.Pair u : m_users) {
                if (u.sameUser(user)) {
                    return u;
                }
            }
        }
        return null;
    }

    @Override
    public void load(String data) {
        synchronized (m_users) {
            m_users.clear();
            if (data == null) {
                return;
            }
            for (String line : data.split("\n")) {
                if (line.isEmpty()) {
                    continue;
                }
                int tab = line.indexOf('\t');
                // A trailing tab, as serialize writes for a null account, reads back as null:
                // "bob\t" gives user "bob", account null.
                m_users.add(tab < 0 ? new KnownUser.Pair(line) : new KnownUser.Pair(line.substring(0, tab),
                        tab == line.length() - 1 ? null : line.substring(tab + 1)));
            }
        }
    }

    @Override
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        synchronized (m_users) {
            for (KnownUser.Pair u : m_users) {
                sb.append(u.user()).append('\t').append(u.account() == null ? "" : u.account()).append('\n');
            }
        }
        return sb.toString();
    }
}
