// Stand-in for the app's wallpaper API server, which can't be had here. It serves a folder of
// images, computed at request time: the wallpaper list by offset, the whole list, the apps of the
// folder's apps/ subfolder, and the image files themselves.
// Run: java stubs/server/WallpaperServer.java FOLDER PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public class WallpaperServer {

    static final String WALLPAPERS = "/apis/amulti_apps/border_light_wallpapers/getWallpapers.php";
    static final String STATUS = "/apis/amulti_apps/border_light_wallpapers/getStatus.php";
    static final String APPS = "/apps/api/apps.php";
    static final int PAGE_SIZE = 15;

    private final File folder;
    private final HttpServer server;

    public WallpaperServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WallpaperServer server = new WallpaperServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + server.folder + " at " + server.url());
    }

    /** The base URL to point the app at. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if (path.equals(WALLPAPERS)) {
            int offset = offset(exchange.getRequestURI().getRawQuery());
            if (offset < 0) {
                send(exchange, 400, "text/plain", "page must be an item offset".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<File> wallpapers = images(folder);
            List<File> page = wallpapers.subList(Math.min(offset, wallpapers.size()),
                    Math.min(offset + PAGE_SIZE, wallpapers.size()));
            sendJson(exchange, statusJson(base, page));
        } else if (path.equals(STATUS)) {
            sendJson(exchange, statusJson(base, images(folder)));
        } else if (path.equals(APPS)) {
            StringBuilder json = new StringBuilder("{\"apps\":[");
            for (File app : images(new File(folder, "apps"))) {
                String name = app.getName().replaceFirst("\\.[^.]*$", "");
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"name\":").append(quote(name))
                        .append(",\"thumb\":").append(quote(base + "apps/" + encode(app.getName()))).append('}');
            }
            sendJson(exchange, json.append("]}").toString());
        } else {
            File file = new File(folder, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator)) {
                send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The page query's item offset, or -1 when it is missing or not a number of 0 or more. */
    private static int offset(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("page=")) {
                try {
                    return Math.max(-1, Integer.parseInt(pair.substring(5)));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /** The image files of a folder, in name order. */
    private static List<File> images(File dir) {
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)"));
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(null);
        return list;
    }

    private static String statusJson(String base, List<File> files) {
        StringBuilder json = new StringBuilder("{\"status\":[");
        for (int i = 0; i < files.size(); i++) {
            json.append(i == 0 ? "" : ",").append("{\"status\":").append(quote(base + encode(files.get(i).getName()))).append('}');
        }
        return json.append("]}").toString();
    }

    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
