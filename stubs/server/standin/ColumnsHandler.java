package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): answers the web-driven request for the table columns ("WD"
 * with command type COLUMN) with the columns it was given, as {"columns":[{"id":...}]} in tag 9600.
 * The reply also holds, in "files", each web app descriptor file it was given ({"name","version",
 * "content"}) whose version differs from the one the request's "files" says the client holds.
 * homePage() serves a page over HTTP and gives the descriptors a HOMEPAGE entry that points at it.
 * Other web-driven requests get an error reply.
 */
public final class ColumnsHandler implements StandInServer.Handler {
    public static final String TYPE = "WD";
    public static final int COMMAND_TYPE = 8502;
    public static final int JSON = 9600;

    private final List<String> m_columns;
    private final Map<String, String[]> m_files = new LinkedHashMap<>();

    public ColumnsHandler(String... columnIds) {
        m_columns = new ArrayList<>(Arrays.asList(columnIds));
    }

    /** A descriptor file (e.g. "webapps.json") in its version, for every user. */
    public synchronized void addFile(String name, String version, String content) {
        m_files.put(name, new String[] {version, content});
    }

    /** Serves the page at http://127.0.0.1:port/home and names it in webapps.json as HOMEPAGE; returns its address. */
    public String homePage(String version, String html) throws IOException, JSONException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST), 0), 0);
        byte[] page = html.getBytes(StandardCharsets.UTF_8);
        http.createContext("/home", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        http.start();
        String url = "http://" + StandInServer.HOST + ":" + http.getAddress().getPort() + "/home";
        addFile("webapps.json", version, new JSONObject().put("HOMEPAGE", new JSONObject().put("url", url)).toString());
        return url;
    }

    private synchronized JSONArray files(JSONObject request) throws JSONException {
        Map<String, String> held = new LinkedHashMap<>();
        JSONArray clientFiles = request.optJSONArray("files");
        for (int i = 0; clientFiles != null && i < clientFiles.length(); i++) {
            held.put(clientFiles.getJSONObject(i).getString("name"), clientFiles.getJSONObject(i).optString("version", null));
        }
        JSONArray files = new JSONArray();
        for (Map.Entry<String, String[]> e : m_files.entrySet()) {
            if (!e.getValue()[0].equals(held.get(e.getKey()))) {
                files.put(new JSONObject().put("name", e.getKey()).put("version", e.getValue()[0]).put("content", e.getValue()[1]));
            }
        }
        return files;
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
            JSONObject request = new JSONObject(in.get(8501) != null ? in.get(8501) : "{}");
            StandInServer.send(session, in.reply().put(JSON, new JSONObject().put("columns", columns).put("files", files(request)).toString()));
        } catch (JSONException e) {
            StandInServer.send(session, in.reply().put(WireMessage.ERROR, e.getMessage()));
        }
    }
}
