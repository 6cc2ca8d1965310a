package com.dalmelin.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the ad network's server, not the real service: a small HTTP server on 127.0.0.1
 * that gives device ids, hands each id the advertises of an ads file that it was not sent yet,
 * serves ad files from a folder and records the reports it gets (see the README).
 * Usage: AdServer PORT ADS_FILE FILES_DIR
 */
public class AdServer implements HttpHandler {
    static class Device {
        String token = "";
        Set<String> sent = new LinkedHashSet<>();
        Map<String, Integer> watchs = new TreeMap<>();
        transient Set<String> seen = new LinkedHashSet<>();
        List<String> acks = new ArrayList<>();
        List<JsonElement> crashes = new ArrayList<>();
        Map<String, String> reports = new TreeMap<>();
    }

    private final HttpServer server;
    private final File adsFile;
    private final File filesDir;
    private final Map<String, Device> devices = new HashMap<>();
    private final Gson gson = new Gson();
    private int lastId;

    private AdServer(int port, File adsFile, File filesDir) throws IOException {
        this.adsFile = adsFile;
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static AdServer start(int port, File adsFile, File filesDir) throws IOException {
        return new AdServer(port, adsFile, filesDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdServer s = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("AdServer on 127.0.0.1:" + s.port() + ", ads " + args[1] + ", files " + args[2]);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if (ex.getRequestMethod().equals("POST"))
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String log = ex.getRequestMethod() + " " + path + (p.containsKey("action") ? " action=" + p.get("action") : "")
                + (p.containsKey("id") ? " id=" + p.get("id") : "");
        int status = 200;
        String type = "application/json; charset=utf-8";
        String answer;
        byte[] body;
        try {
            if (path.startsWith("/files/")) {
                File file = new File(filesDir, new File(path.substring(7)).getName());
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    String guessed = URLConnection.guessContentTypeFromName(file.getName());
                    type = guessed != null ? guessed : "application/octet-stream";
                    ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + file.getName());
                    answer = "file " + file.getName() + " (" + body.length + " bytes, " + type + ")";
                } else {
                    status = 404;
                    answer = "{\"error\":\"no file\"}";
                    body = answer.getBytes(StandardCharsets.UTF_8);
                }
            } else {
                if (path.equals("/ourl")) {
                    answer = ourl(p);
                } else if (path.startsWith("/watch_")) {
                    JsonArray watchs = JsonParser.parseString(p.get("watchs")).getAsJsonArray();
                    log += " watchs=" + watchs;
                    // an event sent again is counted once
                    for (JsonElement watch : watchs)
                        if (device(p.get("id")).seen.add(watch.toString()))
                            device(p.get("id")).watchs.merge(path.substring(7).replace("_notimportant", ""), 1, Integer::sum);
                    answer = "{\"ok\":\"1\"}";
                } else if (path.equals("/status") && devices.containsKey(p.get("id"))) {
                    answer = gson.toJson(devices.get(p.get("id")));
                } else {
                    status = 404;
                    answer = "{\"error\":\"unknown\"}";
                }
                body = answer.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"error\":" + gson.toJson(String.valueOf(e)) + "}";
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(log + " -> " + status + " " + answer);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // POST /ourl: start (id and new advertises), ack, crash, token, settings and packages
    private String ourl(Map<String, String> p) throws IOException {
        String action = String.valueOf(p.get("action"));
        String id = p.get("id") == null ? "" : p.get("id");
        JsonObject reply = new JsonObject();
        if (action.equals("start")) {
            if (id.isEmpty())
                id = "" + (++lastId);
            Device device = device(id);
            JsonObject ads = JsonParser.parseString(Files.readString(adsFile.toPath())).getAsJsonObject();
            JsonArray list = new JsonArray();
            if (ads.has("advertises")) {
                for (JsonElement ad : ads.getAsJsonArray("advertises")) {
                    if (device.sent.add(ad.getAsJsonObject().get("id").getAsString()))
                        list.add(ad);
                }
            }
            reply.addProperty("id", id);
            reply.addProperty("advlist", list.toString());
            reply.addProperty("dateTimeLastModified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            if (ads.has("reply")) {
                for (Map.Entry<String, JsonElement> e : ads.getAsJsonObject("reply").entrySet())
                    reply.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            return reply.toString();
        } else if (action.equals("ack")) {
            device(id).acks.add(p.get("ack"));
        } else if (action.equals("crash")) {
            device(id).crashes.addAll(JsonParser.parseString(p.get("crashes")).getAsJsonArray().asList());
        } else if (action.equals("token")) {
            device(id).token = p.get("token");
        } else if (action.equals("settings") || action.equals("packages")) {
            device(id).reports.put(action, p.get(action));
        } else {
            throw new IllegalArgumentException("unknown action " + action);
        }
        reply.addProperty("ok", "1");
        return reply.toString();
    }

    private Device device(String id) {
        return devices.computeIfAbsent(String.valueOf(id), k -> new Device());
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty())
            return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
