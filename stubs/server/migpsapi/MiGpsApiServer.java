/*
 * Stand-in for the MiGpsApi web service that the app's WebService calls, which can't be had here.
 * It answers the four requests WebService sends, computed from the users and vehicles of a data file
 * (migpsapi.txt beside it), read anew at each request. JDK only, on 127.0.0.1:
 *   java stubs/server/migpsapi/MiGpsApiServer.java [port, 8040 by default] [data file]
 */
package migpsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class MiGpsApiServer {
    static final String PATH = "/api/MiGpsApi";
    static final String[] USER_KEYS = {"Id", "UserId", "Password"};
    static final String[] VEHICLE_KEYS = {"RegdNo", "DeviceNumber", "DriverMobile", "DriveName", "Location",
            "RDateTime", "Lattitude", "Longitude", "Speed", "AvailableStatus", "TripMeter", "IgnitionTime"};
    // A vehicle counts under a status when its AvailableStatus starts with the code, case aside.
    static final String[] STATUS_KEYS = {"Moving", "Idle", "NR", "BD", "NGF", "Delay", "Total"};
    static final String[] STATUS_CODES = {"MOV", "IDLE", "NR", "BD", "NGF", "DELAY"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8040;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/migpsapi/migpsapi.txt");
        HttpServer server = start(port, data);
        System.out.println("MiGpsApi stand-in on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        List<String[]> users = new ArrayList<>();
        List<String[]> vehicles = new ArrayList<>();
        for (String line : Files.readAllLines(data)) {
            String[] fields = line.split("\\|", -1);
            if (fields[0].equals("user")) {
                users.add(fields);
            } else if (fields[0].equals("vehicle")) {
                vehicles.add(fields);
            }
        }

        String body = null;
        if (action.isEmpty() && query.containsKey("userid")) {
            body = "";
            for (String[] user : users) {
                if (user[2].equals(query.get("userid")) && user[3].equals(query.get("password"))) {
                    body = object(USER_KEYS, user, 1);
                }
            }
        } else if (action.isEmpty() && query.containsKey("id")) {
            StringJoiner array = new StringJoiner(",", "[", "]");
            for (String[] vehicle : vehicles) {
                if (vehicle[1].equals(query.get("id"))) {
                    array.add(object(VEHICLE_KEYS, vehicle, 2));
                }
            }
            body = array.toString();
        } else if (action.equals("/GetCurrentLocation")) {
            for (String[] vehicle : vehicles) {
                if (vehicle[2].equals(query.get("RegdNo"))) {
                    body = object(VEHICLE_KEYS, vehicle, 2);
                }
            }
        } else if (action.equals("/GetStatusCount")) {
            int[] counts = new int[STATUS_KEYS.length]; // the last one: Total
            for (String[] vehicle : vehicles) {
                if (vehicle[1].equals(query.get("UserId"))) {
                    counts[STATUS_CODES.length]++;
                    for (int s = 0; s < STATUS_CODES.length; s++) {
                        if (vehicle[11].toUpperCase().startsWith(STATUS_CODES[s])) {
                            counts[s]++;
                        }
                    }
                }
            }
            StringJoiner object = new StringJoiner(",", "{", "}");
            for (int s = 0; s < STATUS_KEYS.length; s++) {
                object.add(quote(STATUS_KEYS[s]) + ":" + counts[s]);
            }
            body = object.toString();
        }

        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // A JSON object of the keys and the values that start at index first.
    private static String object(String[] keys, String[] values, int first) {
        StringJoiner object = new StringJoiner(",", "{", "}");
        for (int k = 0; k < keys.length; k++) {
            object.add(quote(keys[k]) + ":" + quote(values[first + k]));
        }
        return object.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
