package melneno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The table columns the server describes, and the web app descriptor files. toString() gives the
 * request data (the ids of the columns known so far, and "files": each descriptor file with the
 * version stored for the user); parse() saves and loads each file of the reply's "files" array
 * (objects with "name", "version" and "content") and loads each held file that it doesn't bring (the
 * server holds the same version), then takes the reply's "columns" array of objects
 * with "id" and keeps it for the session.
 */
public class ColumnsDescriptor {
    private static final List<String> COLUMNS = Collections.synchronizedList(new ArrayList<>());

    public static void parse(JSONObject json) throws JSONException {
        JSONArray files = json.optJSONArray("files");
        List<WebAppDescriptorsMetaData> arrived = new ArrayList<>();
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            WebAppDescriptorsMetaData metaData = WebAppDescriptorsMetaData.Companion.findByFileName(file.getString("name"));
            if (metaData != null) {
                metaData.saveFile(file.getString("version"), file.get("content").toString());
                metaData.loadFromPersistence();
                arrived.add(metaData);
            }
        }
        // a held file that the server doesn't send again is current: it loads from storage
        for (WebAppDescriptorsMetaData metaData : WebAppDescriptorsMetaData.values()) {
            if (!arrived.contains(metaData) && metaData.filePayload().getVersion() != null) {
                metaData.loadFromPersistence();
            }
        }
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
            JSONArray files = new JSONArray();
            for (WebAppFilePayload payload : WebAppDescriptorsMetaData.Companion.filePayloads()) {
                files.put(new JSONObject().put("name", payload.getFileName()).putOpt("version", payload.getVersion()));
            }
            o.put("files", files);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
