// Stand-in for the two servers the app talks to, on port 80 of this machine (stubs/hosts maps their names here):
// the content API (collage-api.example) and the maker's "more apps" backend (appstore-backend.example).
// Every answer is computed from the data folder (stubs/data) and the request.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer implements HttpHandler {

    static final String CONTENT_API = "/ARM/api/PhotoPIPEditorCollageMaker&GridPhoto/";
    static final String BACKEND_API = "/Admin/api/";

    private static StubServer running;

    private final File data;
    private final Set<String> installs = new HashSet<>();
    private HttpServer server;

    private StubServer(File data) {
        this.data = data;
    }

    /** Starts the server once per class loader; a server already listening on the port is used as it is. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(new File(System.getProperty("stub.data", "stubs/data")).getAbsoluteFile());
            try {
                running.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
                running.server.createContext("/", running);
                running.server.start();
            } catch (BindException e) {
                System.out.println("StubServer: port 80 is in use, using the server that listens there");
            }
        }
        return running;
    }

    /** Stops listening: the app finds its servers unreachable until the next start(). */
    public static synchronized void stop() {
        if (running != null && running.server != null) {
            running.server.stop(0);
        }
        running = null;
    }

    public synchronized boolean hasInstall(String packageName) {
        return installs.contains(packageName);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            Map<String, String> form = readForm(exchange);
            if (path.startsWith("/files/")) {
                File file = new File(data, path.substring("/files/".length())).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(data.getCanonicalPath() + File.separator)) {
                    send(exchange, "image/png", Files.readAllBytes(file.toPath()));
                    return;
                }
            } else if (path.startsWith(CONTENT_API)) {
                JsonElement answer = content(name, form, host);
                if (answer != null) {
                    send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.startsWith(BACKEND_API)) {
                JsonElement result = backend(name, form, host);
                if (result != null) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("status", "1");
                    answer.addProperty("message", "success");
                    answer.add("result", result);
                    send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            exchange.sendResponseHeaders(404, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonElement content(String name, Map<String, String> form, String host) {
        File content = new File(data, "content");
        if (name.equals("getResourceCount.php")) {
            JsonArray result = new JsonArray();
            for (String directory : sortedList(content)) {
                JsonObject count = new JsonObject();
                count.addProperty("directory_name", directory);
                count.addProperty("NoOfCount", sortedList(new File(content, directory)).size());
                result.add(count);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "1");
            answer.addProperty("message", "success");
            answer.add("result", result);
            return answer;
        }
        if (!Arrays.asList("ResourceDirectoryImage.php", "getRequiredImage.php", "getFreamWithShape.php").contains(name)) {
            return null;
        }
        String directory = String.valueOf(form.get("directory_name"));
        String imageName = String.valueOf(form.get("image_name"));
        List<String> known = Arrays.asList(imageName.split(","));
        JsonArray files = new JsonArray();
        for (String file : sortedList(new File(content, directory))) {
            boolean wanted = name.equals("ResourceDirectoryImage.php")
                    || (name.equals("getRequiredImage.php") && !known.contains(file))
                    || (name.equals("getFreamWithShape.php") && file.startsWith(imageName + "_"));
            if (wanted) {
                JsonObject fileInfo = new JsonObject();
                fileInfo.addProperty("image_name", file);
                fileInfo.addProperty("image_url", host + "content/" + directory + "/" + file);
                files.add(fileInfo);
            }
        }
        return files;
    }

    private JsonElement backend(String name, Map<String, String> form, String host) throws IOException {
        JsonArray categories;
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(new File(data, "apps/apps.json").toPath()), StandardCharsets.UTF_8)) {
            categories = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("categories");
        }
        if (name.equals("getAppCategory.php")) {
            JsonArray result = new JsonArray();
            for (JsonElement element : categories) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                category.remove("apps");
                result.add(category);
            }
            return result;
        } else if (name.equals("getAppListByCategoryId.php")) {
            JsonArray result = new JsonArray();
            for (JsonElement element : categories) {
                if (element.getAsJsonObject().get("app_cat_id").getAsString().equals(form.get("cat_id"))) {
                    for (JsonElement app : element.getAsJsonObject().getAsJsonArray("apps")) {
                        JsonObject entry = app.getAsJsonObject().deepCopy();
                        entry.addProperty("app_icon", host + "apps/" + entry.get("app_icon").getAsString());
                        result.add(entry);
                    }
                }
            }
            return result;
        } else if (name.equals("AppDownloadInfo.php") && form.get("package_name") != null) {
            synchronized (this) {
                installs.add(form.get("package_name"));
            }
            return new JsonArray();
        }
        return null;
    }

    private static List<String> sortedList(File directory) {
        String[] names = directory.list();
        List<String> list = Arrays.asList(names == null ? new String[0] : names);
        list.sort(null);
        return list;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
