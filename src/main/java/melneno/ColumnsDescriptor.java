package melneno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The table columns the server describes. toString() gives the request data (the ids of the
 * columns known so far); parse() takes the reply's "columns" array of objects with "id" and keeps
 * it for the session.
 */
public class ColumnsDescriptor {
    private static final List<String> COLUMNS = Collections.synchronizedList(new ArrayList<>());

    public static void parse(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("columns");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        synchronized (COLUMNS) {
            COLUMNS.clear();
            COLUMNS.addAll(ids);
        }
    }

    public static List<String> columns() {
        synchronized (COLUMNS) {
            return new ArrayList<>(COLUMNS);
        }
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("known", new JSONArray(columns()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
