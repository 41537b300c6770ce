/*
 * Stand-in for the wallpaper backend, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers category.php, walls.php and the image files from a wall folder (category1/ and
 * category2/, each with one folder of wallpapers per category and a thumbnail beside it named
 * like the folder). start() points the JVM's HTTP proxy settings at it, so the app's requests
 * reach it whatever host their URLs name.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallServer {

    public static final int PAGE_SIZE = 6;
    private static final String APP = "/apps/cricketwall/";
    private static final String WALL = APP + "assets/wall/";

    private final File wallDir;
    private final HttpServer server;

    private WallServer(File wallDir) throws IOException {
        this.wallDir = wallDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves wallDir and sends the JVM's HTTP requests to it. */
    public static WallServer start(File wallDir) throws IOException {
        WallServer wallServer = new WallServer(wallDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + wallServer.server.getAddress().getPort());
        return wallServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(APP + "category.php")) {
                send(exchange, 200, categories().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(APP + "walls.php")) {
                send(exchange, 200, walls(form(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(WALL) && new File(wallDir, path.substring(WALL.length())).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(wallDir, path.substring(WALL.length())).toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Each category's folders and, at the same index, the thumbnail named like the folder; an
     * error when the wall folder lacks a category.
     */
    private JSONObject categories() throws JSONException {
        JSONObject reply = new JSONObject().put("error", false);
        for (String category : new String[]{"category1", "category2"}) {
            File categoryDir = new File(wallDir, category);
            if (!categoryDir.isDirectory()) {
                return new JSONObject().put("error", true);
            }
            List<File> entries = sorted(categoryDir);
            JSONArray files = new JSONArray();
            JSONArray folders = new JSONArray();
            for (File folder : entries) {
                if (folder.isDirectory()) {
                    for (File thumb : entries) {
                        if (thumb.isFile() && thumb.getName().startsWith(folder.getName() + ".")) {
                            folders.put(folder.getName());
                            files.put(thumb.getName());
                            break;
                        }
                    }
                }
            }
            reply.put(category, new JSONObject().put("files", files).put("folders", folders));
        }
        return reply;
    }

    /** One page (from 1) of the files in folder cat_name; an empty list past the last page. */
    private JSONObject walls(Map<String, String> params) throws JSONException {
        File folder = new File(wallDir, String.valueOf(params.get("cat_name")));
        int page;
        try {
            page = Integer.parseInt(params.get("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (params.get("cat_name") == null || !folder.isDirectory() || page < 1) {
            return new JSONObject().put("error", true);
        }
        List<File> files = new ArrayList<>();
        for (File file : sorted(folder)) {
            if (file.isFile()) {
                files.add(file);
            }
        }
        JSONArray names = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(files.size(), page * PAGE_SIZE); i++) {
            names.put(files.get(i).getName());
        }
        return new JSONObject().put("error", false).put("files", names);
    }

    private static List<File> sorted(File folder) {
        File[] files = folder.listFiles();
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> params = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
