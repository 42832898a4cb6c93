package melneno;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sections a web page offers, by page id; null for a page with no registered sections.
 */
public final class WebSectionsRegistry {
    private static final Map<String, List<String>> SECTIONS = new ConcurrentHashMap<>();

    private WebSectionsRegistry() {
    }

    public static void setSections(String id, List<String> sections) {
        if (id != null && sections != null) {
            SECTIONS.put(id, new ArrayList<>(sections));
        }
    }

    public static Collection<String> getSections(String id) {
        List<String> sections = id == null ? null : SECTIONS.get(id);
        return sections == null ? null : Collections.unmodifiableList(sections);
    }
}
