package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN part (see StandInServer): the EU cost report service. Listens on 127.0.0.1 at
 * a free port; a POST of a cost report (JSON with "xmlData", as the order preview gave it) is
 * answered with a one-page PDF that lists the report's fields, one line each; anything else: 400.
 * The app finds it through the cost report link ("cost_report") that start() hands out.
 */
public final class CostReportPdfService {
    public static final String LINK_TYPE = "cost_report";
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>|<(\\w+) value=\"([^\"]*)\"");

    private final HttpServer m_http;

    private CostReportPdfService() throws IOException {
        m_http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST), 0), 0);
        m_http.createContext("/", this::serve);
    }

    /** Starts the service and makes the stand-in's cost report link point at it. */
    public static CostReportPdfService start(StandInServer server) throws IOException {
        CostReportPdfService service = new CostReportPdfService();
        service.m_http.start();
        server.addLink(LINK_TYPE, "costreport", "http://" + StandInServer.HOST + ":" + service.m_http.getAddress().getPort() + "/costreport", "Cost report");
        return service;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] pdf = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            try {
                String xml = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).optString("xmlData", "");
                List<String> lines = new ArrayList<>();
                Matcher m = FIELD.matcher(xml);
                while (m.find()) {
                    lines.add(m.group(1) != null ? m.group(1) + ": " + m.group(2).trim() : m.group(3) + ": " + m.group(4));
                }
                pdf = lines.isEmpty() ? null : pdf(lines);
            } catch (JSONException e) {
                pdf = null;
            }
        }
        if (pdf == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(pdf);
        }
    }

    /** A one-page PDF (Helvetica, uncompressed) with the lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
