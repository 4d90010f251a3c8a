/*
 * Stand-in for the update server (api.homecare.example). GET /app/pushAppInfo?jsonData={deviceCode,
 * deviceType, version, appId} records the device and answers the release given for that appId as
 * JSON, or an empty body; /app/download/NAME serves the file NAME beside the release data.
 * start() points this JVM's HTTP requests here, on 127.0.0.1.
 */
package example.homecare.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateServer {
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final File releaseFile;
    private HttpServer server;

    /** releaseFile: a JSON object of releases by appId. */
    public UpdateServer(File releaseFile) {
        this.releaseFile = releaseFile;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/pushAppInfo", this::pushAppInfo);
        server.createContext("/app/download/", this::download);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void pushAppInfo(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        JsonObject report = JsonParser.parseString(URLDecoder.decode(
                query.substring(query.indexOf("jsonData=") + 9), StandardCharsets.UTF_8)).getAsJsonObject();
        reports.add(report);
        JsonObject release = JsonParser.parseString(Files.readString(releaseFile.toPath())).getAsJsonObject()
                .getAsJsonObject(report.get("appId").getAsString());
        send(exchange, 200, release == null ? new byte[0] : release.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(releaseFile.getParentFile(), path.substring(path.lastIndexOf('/') + 1));
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
