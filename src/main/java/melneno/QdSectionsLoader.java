/*
 * Parses a JSON object of page ids mapped to arrays of section names, and registers each page's
 * list in WebSectionsRegistry. A parse error is logged, not thrown.
 */
package melneno;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger;

/**
 * Reads the web app contract details sections ("qd_sections.json": an object of page id to an
 * array of section names) into WebSectionsRegistry.
 */
public final class QdSectionsLoader {
    private QdSectionsLoader() {
    }

    public static void load(String json, Logger logger) {
        try {
            JSONObject o = new JSONObject(json);
            Iterator<String> ids = o.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                // A key whose value is not an array is skipped, so that page keeps any sections
                // registered for it earlier.
                JSONArray array = o.optJSONArray(id);
                if (array == null) {
                    continue;
                }
                List<String> sections = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    sections.add(array.getString(i));
                }
                WebSectionsRegistry.setSections(id, sections);
            }
        } catch (JSONException e) {
            // A failure partway through leaves the pages already read registered. With no logger,
            // the failure passes silently.
            if (logger != null) {
                logger.err(".load sections cannot be parsed: " + e.getMessage());
            }
        }
    }
}
