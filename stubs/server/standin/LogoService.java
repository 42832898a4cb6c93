package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): the company-logo HTTP service. Listens on
 * 127.0.0.1 at a free port; GET .../image/search?conid=...&... answers the image it was given for
 * that contract id (404 when it has none). The app finds it through the links descriptor link
 * that the stand-in hands out with baseUrl() (links type "links_descriptor").
 */
public final class LogoService {
    public static final String LINK_TYPE = "links_descriptor";

    private final HttpServer m_http;
    private final Map<String, byte[]> m_logos = new ConcurrentHashMap<>();

    private LogoService() throws IOException {
        m_http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST), 0), 0);
        m_http.createContext("/", this::serve);
    }

    /** Starts the service and makes the stand-in's links point at it. */
    public static LogoService start(StandInServer server) throws IOException {
        LogoService service = new LogoService();
        service.m_http.start();
        server.addLink(LINK_TYPE, "logos", service.baseUrl(), "Company logos");
        return service;
    }

    public String baseUrl() {
        return "http://" + StandInServer.HOST + ":" + m_http.getAddress().getPort() + "/";
    }

    /** The image (PNG bytes) of a contract's logo. */
    public void addLogo(String conid, byte[] image) {
        m_logos.put(conid, image);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String conid = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && exchange.getRequestURI().getPath().endsWith("/image/search")) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("conid=")) {
                    conid = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
            }
        }
        byte[] image = conid != null ? m_logos.get(conid) : null;
        if (image == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }
}
