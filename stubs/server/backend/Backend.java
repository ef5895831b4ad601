/*
 * Stand-in for two servers that can't be had here: the traffic backend (Cloud Endpoints API myApi
 * v1: fetchData and destroyData) and the METAR data server that radar's METAR loop asks for the
 * altimeter setting. It keeps the reports it gets and answers from them; the METARs come from a
 * table of stations (stations.csv beside this folder, or the file given).
 *
 * Run: java stubs/server/backend/Backend.java [port] [stations file]
 * then point the app at it with -Dradar.api=http://127.0.0.1:PORT/_ah/api/ and
 * -Dradar.metar=http://127.0.0.1:PORT
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final String API = "/_ah/api/myApi/v1/";
    /** Altitude band of each mode (NORM, ALL, ABV, BLW), in feet from the caller's altitude. */
    static final double[][] BANDS = {{-2700, 2700}, {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY}, {-2700, 9900}, {-9900, 2700}};
    static final double STATUTE_MILES_PER_NM = 1.150779;

    /** Each id's last report and the one before (or null): {longitude, latitude, altitude ft, unix time}. */
    final Map<String, double[][]> reports = new HashMap<>();
    /** station_id, latitude, longitude, altim_in_hg. */
    final List<String[]> stations = new ArrayList<>();

    Backend(List<String> table) {
        for (String line : table) {
            if (!line.isBlank() && !line.startsWith("#")) {
                stations.add(line.trim().split("\\s*,\\s*"));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/stations.csv"));
        System.out.println("Serving on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, Path stations) throws IOException {
        Backend backend = new Backend(Files.readAllLines(stations));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, backend::api);
        server.createContext("/adds/dataserver_current/httpparam", backend::metar);
        server.start();
        return server;
    }

    /** Nautical miles east (x) and south (y) of the first point, on a local flat projection. */
    static double[] offset(double longitude, double latitude, double otherLongitude, double otherLatitude) {
        return new double[]{(otherLongitude - longitude) * 60 * Math.cos(Math.toRadians(latitude)), (latitude - otherLatitude) * 60};
    }

    // POST fetchData/{longitude}/{latitude}/{altitude}/{time}/{id}/{mode}/{range} and POST destroyData/{id}
    synchronized void api(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(API.length()).split("/");
        if (path[0].equals("fetchData") && path.length == 8) {
            respond(exchange, "application/json", fetchData(Double.parseDouble(path[1]), Double.parseDouble(path[2]),
                    Double.parseDouble(path[3]), Double.parseDouble(path[4]), path[5], Integer.parseInt(path[6]), Integer.parseInt(path[7])));
        } else if (path[0].equals("destroyData") && path.length == 2) {
            reports.remove(path[1]);
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    /**
     * Keeps the caller's report and answers each other aircraft reported less than a minute before
     * it, within range NM and inside the mode's band: [x, y, relative altitude in hundreds of feet,
     * distance NM, vertical speed ft/min].
     */
    String fetchData(double longitude, double latitude, double altitude, double time, String id, int mode, int range) {
        double[][] previous = reports.get(id);
        reports.put(id, new double[][]{{longitude, latitude, altitude, time}, previous == null ? null : previous[0]});
        List<String> data = new ArrayList<>();
        for (Map.Entry<String, double[][]> entry : reports.entrySet()) {
            double[] other = entry.getValue()[0];
            double[] before = entry.getValue()[1];
            double[] xy = offset(longitude, latitude, other[0], other[1]);
            double distance = Math.hypot(xy[0], xy[1]);
            double relative = other[2] - altitude;
            if (entry.getKey().equals(id) || time - other[3] >= 60 || distance > range
                    || relative < BANDS[mode][0] || relative > BANDS[mode][1]) {
                continue;
            }
            double vertical = before == null || before[3] == other[3] ? 0 : (other[2] - before[2]) * 60 / (other[3] - before[3]);
            data.add(Arrays.toString(new double[]{xy[0], xy[1], relative / 100, distance, vertical}));
        }
        return "{\"data\": " + data + "}";
    }

    // GET ?...&radialDistance={statute miles};{longitude},{latitude}&...: the stations within it, nearest first
    void metar(HttpExchange exchange) throws IOException {
        // Only radialDistance is read from the query; the other parameters, such as dataSource or
        // hoursBeforeNow, are ignored, whereas the real data server uses them to choose the kind
        // and age of the reports it returns.
        Matcher query = Pattern.compile("radialDistance=([^;&]+);([^,&]+),([^&]+)").matcher(exchange.getRequestURI().getQuery());
        if (!query.find()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        double radius = Double.parseDouble(query.group(1));
        double longitude = Double.parseDouble(query.group(2));
        double latitude = Double.parseDouble(query.group(3));
        Map<String[], Double> miles = new HashMap<>();
        for (String[] station : stations) {
            double[] xy = offset(longitude, latitude, Double.parseDouble(station[2]), Double.parseDouble(station[1]));
            miles.put(station, Math.hypot(xy[0], xy[1]) * STATUTE_MILES_PER_NM);
        }
        StringBuilder xml = new StringBuilder();
        stations.stream().filter(station -> miles.get(station) <= radius).sorted(Comparator.comparing(miles::get))
                .forEach(station -> xml.append("<METAR><station_id>").append(station[0])
                        .append("</station_id><latitude>").append(station[1])
                        .append("</latitude><longitude>").append(station[2])
                        .append("</longitude><altim_in_hg>").append(station[3])
                        .append("</altim_in_hg></METAR>"));
        // Each METAR here carries only station_id, latitude, longitude and altim_in_hg from the
        // table, whereas the real data server also sends fields such as raw_text and
        // observation_time for each report.
        respond(exchange, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><data>" + xml + "</data></response>");
        exchange.close();
    }

    static void respond(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
