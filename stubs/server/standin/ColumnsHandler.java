package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): answers the web-driven request for the table columns ("WD"
 * with command type COLUMN) with the columns it was given, as {"columns":[{"id":...}]} in tag 9600.
 * Other web-driven requests get an error reply.
 */
public final class ColumnsHandler implements StandInServer.Handler {
    public static final String TYPE = "WD";
    public static final int COMMAND_TYPE = 8502;
    public static final int JSON = 9600;

    private final List<String> m_columns;

    public ColumnsHandler(String... columnIds) {
        m_columns = new ArrayList<>(Arrays.asList(columnIds));
    }

    @Override
    public void handle(StandInServer server, StandInServer.Session session, WireMessage in) throws IOException {
        if (!"COLUMN".equals(in.get(COMMAND_TYPE))) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, "unsupported web-driven request " + in.get(COMMAND_TYPE)));
            return;
        }
        try {
            JSONArray columns = new JSONArray();
            for (String id : m_columns) {
                columns.put(new JSONObject().put("id", id));
            }
            StandInServer.send(session, in.reply().put(JSON, new JSONObject().put("columns", columns).toString()));
        } catch (JSONException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, e.getMessage()));
        }
    }
}
