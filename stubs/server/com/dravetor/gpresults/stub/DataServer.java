// Stand-in for the app's data server, which can't be had here: a small HTTP server on 127.0.0.1 that
// computes every answer from a data file (stubs/data.json, or the file named by the system property
// gpresults.data). The app reaches it through the JVM's proxy setting; it answers by path, whatever
// the host.
package com.dravetor.gpresults.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DataServer {
    private static final int[] POINTS = {25, 18, 15, 12, 10, 8, 6, 4, 2, 1};

    private final JSONObject data;
    private final HttpServer server;
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    private volatile CountDownLatch held = new CountDownLatch(0);

    private DataServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port with the data file that gpresults.data names. */
    public static DataServer start() throws Exception {
        Path file = Paths.get(System.getProperty("gpresults.data", "stubs/data.json"));
        return new DataServer(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The push tokens that register.php has received, oldest first. */
    public List<String> tokens() {
        return tokens;
    }

    public void stop() {
        release();
        server.stop(0);
    }

    /** Holds every answer until release, as a slow network would. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            held.await();
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod()))
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String[] picture = path.substring(1).split("/");
            if (picture.length == 2 && picture[1].contains(".")) {
                Path file = Paths.get("stubs/images", picture[0] + picture[1].substring(picture[1].lastIndexOf('.')));
                if (Files.exists(file)) {
                    reply(exchange, 200, "image/" + (file.toString().endsWith(".png") ? "png" : "jpeg"), Files.readAllBytes(file));
                    return;
                }
            }
            JSONObject answer = answer(path, params);
            if (answer == null)
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else
                reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/races.php":
                return races();
            case "/standings.php":
                return standings(season(params.get("season")));
            case "/raceResult.php":
                return raceResult(season(params.get("season")), Integer.parseInt(params.get("raceid")));
            case "/driver.php":
                return driver(params.get("driver"), season(params.get("season")));
            case "/get_news_detail.php":
                return newsDetail(Integer.parseInt(params.get("id")));
            case "/register.php":
                tokens.add(params.get("token"));
                System.out.println("register.php: token " + params.get("token") + " from " + params.get("model"));
                return new JSONObject().put("success", 1);
            default:
                return null;
        }
    }

    private JSONObject races() throws Exception {
        JSONObject season = season(-1);
        JSONArray races = new JSONArray();
        int offset = -1;
        JSONArray seasonRaces = season.getJSONArray("races");
        for (int i = 0; i < seasonRaces.length(); i++) {
            JSONObject race = seasonRaces.getJSONObject(i);
            if (offset < 0 && race.getJSONArray("results").length() == 0)
                offset = i;
            JSONArray tyres = new JSONArray();
            for (int j = 0; j < race.getJSONArray("tyres").length(); j++)
                tyres.put(find("tyres", "id_tyre", race.getJSONArray("tyres").getString(j)));
            races.put(new JSONObject().put("season", season.getInt("season")).put("round", race.getInt("round"))
                    .put("raceName", race.getString("raceName")).put("date", race.getString("date"))
                    .put("time", race.getString("time")).put("Circuit", find("circuits", "circuitId", race.getString("circuitId")))
                    .put("Tyres", tyres));
        }
        return new JSONObject().put("streamingurl", data.getString("streamingurl"))
                .put("offset", offset < 0 ? races.length() - 1 : offset)
                .put("MRData", new JSONObject().put("RaceTable", new JSONObject().put("Races", races)));
    }

    private JSONObject standings(JSONObject season) throws Exception {
        Map<String, Double> driverPoints = new LinkedHashMap<>(), teamPoints = new LinkedHashMap<>();
        Map<String, String> driverTeam = new HashMap<>();
        JSONArray races = season == null ? new JSONArray() : season.getJSONArray("races");
        for (int i = 0; i < races.length(); i++) {
            JSONArray results = races.getJSONObject(i).getJSONArray("results");
            for (int place = 0; place < results.length(); place++) {
                JSONObject result = results.getJSONObject(place);
                double points = points(races.getJSONObject(i), place);
                driverPoints.merge(result.getString("driverId"), points, Double::sum);
                teamPoints.merge(result.getString("constructorId"), points, Double::sum);
                driverTeam.put(result.getString("driverId"), result.getString("constructorId"));
            }
        }
        JSONArray drivers = new JSONArray(), constructors = new JSONArray();
        int position = 1;
        for (Map.Entry<String, Double> entry : byPoints(driverPoints)) {
            JSONObject driver = find("drivers", "driverId", entry.getKey());
            JSONObject team = find("constructors", "constructorId", driverTeam.get(entry.getKey()));
            JSONObject shown = new JSONObject();
            for (String key : new String[]{"driverId", "code", "givenName", "familyName", "nationality", "permanentNumber"})
                if (driver.has(key))
                    shown.put(key, driver.get(key));
            drivers.put(new JSONObject().put("position", position++).put("points", entry.getValue()).put("Driver", shown)
                    .put("Constructors", new JSONArray().put(new JSONObject().put("constructorId", team.getString("constructorId")).put("name", team.getString("name")))));
        }
        position = 1;
        for (Map.Entry<String, Double> entry : byPoints(teamPoints))
            constructors.put(new JSONObject().put("position", position++).put("points", entry.getValue())
                    .put("Constructor", find("constructors", "constructorId", entry.getKey())));
        return new JSONObject().put("drivers", drivers).put("constructors", constructors);
    }

    private JSONObject raceResult(JSONObject season, int round) throws Exception {
        JSONObject race = season == null ? null : find(season.getJSONArray("races"), "round", round);
        if (race == null)
            return new JSONObject().put("success", 0);
        JSONArray table = new JSONArray();
        JSONArray results = race.getJSONArray("results");
        for (int place = 0; place < results.length(); place++) {
            JSONObject result = results.getJSONObject(place);
            JSONObject driver = find("drivers", "driverId", result.getString("driverId"));
            JSONObject team = find("constructors", "constructorId", result.getString("constructorId"));
            table.put(new JSONObject().put("pos", place + 1).put("id", driver.getString("driverId")).put("code", driver.getString("code"))
                    .put("name", driver.getString("givenName") + " " + driver.getString("familyName"))
                    .put("teamname", team.getString("name")).put("teamid", team.getString("constructorId"))
                    .put("time", result.isNull("time") ? JSONObject.NULL : result.getString("time"))
                    .put("status", result.getString("status")).put("grid", result.getInt("grid")).put("laps", result.getInt("laps")));
        }
        return new JSONObject().put("success", 1).put("tabla", table);
    }

    private JSONObject driver(String driverId, JSONObject season) throws Exception {
        JSONObject driver = find("drivers", "driverId", driverId);
        if (driver == null)
            return new JSONObject().put("success", 0);
        JSONArray races = new JSONArray();
        JSONArray seasonRaces = season == null ? new JSONArray() : season.getJSONArray("races");
        for (int i = 0; i < seasonRaces.length(); i++) {
            JSONObject race = seasonRaces.getJSONObject(i);
            JSONArray results = race.getJSONArray("results");
            for (int place = 0; place < results.length(); place++) {
                JSONObject result = results.getJSONObject(place);
                if (result.getString("driverId").equals(driverId))
                    races.put(new JSONObject().put("round", race.getInt("round")).put("raceName", race.getString("raceName"))
                            .put("position", place + 1).put("points", points(race, place))
                            .put("status", result.getString("status")).put("grid", result.getInt("grid")));
            }
        }
        JSONArray news = new JSONArray();
        JSONArray allNews = data.getJSONArray("news");
        for (int i = 0; i < allNews.length(); i++) {
            JSONObject item = allNews.getJSONObject(i);
            if ((item.getString("titulo") + " " + item.getString("contenido")).contains(driver.getString("familyName"))) {
                JSONObject shown = new JSONObject(item.toString());
                shown.remove("contenido");
                news.put(shown);
            }
        }
        return new JSONObject().put("success", 1)
                .put("driver", new JSONObject().put("driver_birthday", driver.getString("birthday") + " 00:00:00")
                        .put("driver_nationality", driver.getString("nationality")).put("driver_code", driver.getString("code")))
                .put("races", races).put("noticias", news);
    }

    private JSONObject newsDetail(int id) throws Exception {
        JSONObject item = find(data.getJSONArray("news"), "id", id);
        if (item == null)
            return new JSONObject().put("success", 0);
        return new JSONObject().put("success", 1).put("noticias", new JSONArray().put(item));
    }

    /** The season with that number; -1 is the current, latest one. Null when the data has none. */
    private JSONObject season(String season) throws Exception {
        return season(Integer.parseInt(season));
    }

    private JSONObject season(int season) throws Exception {
        JSONArray seasons = data.getJSONArray("seasons");
        if (season != -1)
            return find(seasons, "season", season);
        JSONObject latest = seasons.getJSONObject(0);
        for (int i = 1; i < seasons.length(); i++)
            if (seasons.getJSONObject(i).getInt("season") > latest.getInt("season"))
                latest = seasons.getJSONObject(i);
        return latest;
    }

    private JSONObject find(String list, String key, Object value) throws Exception {
        return find(data.getJSONArray(list), key, value);
    }

    private static JSONObject find(JSONArray list, String key, Object value) throws Exception {
        for (int i = 0; i < list.length(); i++)
            if (String.valueOf(list.getJSONObject(i).get(key)).equals(String.valueOf(value)))
                return list.getJSONObject(i);
        return null;
    }

    /**
     * Points for a place counted from 0: 25 18 15 12 10 8 6 4 2 1 for the first ten, halved in a race
     * marked "halfPoints".
     */
    private static double points(JSONObject race, int place) {
        return (place < POINTS.length ? POINTS[place] : 0) * (race.optBoolean("halfPoints") ? 0.5 : 1);
    }

    private static List<Map.Entry<String, Double>> byPoints(Map<String, Double> points) {
        List<Map.Entry<String, Double>> entries = new ArrayList<>(points.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        return entries;
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty())
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
