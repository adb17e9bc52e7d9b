// Stand-in for the app's back end (IoclWebService, not reachable here): a small HTTP server on 127.0.0.1
// that answers the app's GET calls with JSON arrays computed from the app's vehicle-master asset and the
// users.csv and messages.csv beside this file. Run it alone from the project's root:
//   java stubs/backend/VtsBackEnd.java [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VtsBackEnd {

	static final String VEHICLES = "src/main/assets/ToadCSVFile_2014-09-30T11_58_332014-09-30 11-58-46.csv";

	// vehicle id, vehicle no, transporter id, state office id, supply location id
	final List<String[]> vehicles;
	// user name, password, state office id, supply location id, transporter id (empty where unset)
	final List<String[]> users;
	// vehicle no, time, latitude, longitude, speed, location, city, district, state, message type
	final List<String[]> messages;
	// each user's logged-in flag, as SetFlag and SetFlagZero leave it
	public final Map<String, Integer> flags = new HashMap<>();
	final HttpServer server;

	public VtsBackEnd(int port) throws IOException {
		vehicles = read(VEHICLES);
		users = read("stubs/backend/users.csv");
		messages = read("stubs/backend/messages.csv");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/IoclWebService/REST/WebService/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static List<String[]> read(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(file))) {
			if (!line.isBlank()) {
				rows.add(line.split(",", -1));
			}
		}
		return rows;
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String body = answer(path.substring(path.lastIndexOf('/') + 1), query);
		byte[] bytes = (body == null ? "no such call" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	synchronized String answer(String call, Map<String, String> query) {
		List<String> objects = new ArrayList<>();
		String[] user = null;
		for (String[] u : users) {
			if (u[0].equals(query.get("userName")) && u[1].equals(query.get("password"))) {
				user = u;
			}
		}
		switch (call) {
		case "GetUserDetail":
			if (user != null) {
				objects.add(object("stateOfficeId", id(user[2]), "supplyLocationId", id(user[3]),
						"transporterId", id(user[4])));
			}
			break;
		case "SetFlag":
		case "SetFlagZero":
			if (user != null) {
				flags.put(user[0], call.equals("SetFlag") ? 1 : 0);
				objects.add(object("userName", text(user[0]), "flag", "" + flags.get(user[0])));
			}
			break;
		case "GetVehicleId":
			for (String[] v : vehicles) {
				if (v[1].equals(query.get("vehicleNo"))) {
					objects.add(object("vehicleId", v[0]));
				}
			}
			break;
		case "GetVehicleDetail":
			for (String[] m : latest(query.get("vehicleNos"))) {
				objects.add(object("reportTime", text(m[1]), "location", text(m[5]), "city", text(m[6]),
						"district", text(m[7]), "state", text(m[8]), "mesgType", text(m[9]),
						"latitude", m[2], "longitude", m[3]));
			}
			break;
		case "GetLatLong":
			for (String[] m : latest(query.get("vehNo"))) {
				objects.add(object("latitude", m[2], "longitude", m[3], "mesgType", text(m[9]),
						"vehicleNo", text(m[0]), "location", text(m[5]), "speed", m[4], "mesgCreatedTime", text(m[1])));
			}
			break;
		default:
			return null;
		}
		return "[" + String.join(",", objects) + "]";
	}

	// the latest message of each vehicle asked that has any, in the order asked
	List<String[]> latest(String vehicleNos) {
		List<String[]> found = new ArrayList<>();
		for (String vehicleNo : vehicleNos == null ? new String[0] : vehicleNos.split(",")) {
			String[] last = null;
			for (String[] m : messages) {
				if (m[0].equals(vehicleNo) && (last == null || m[1].compareTo(last[1]) > 0)) {
					last = m;
				}
			}
			if (last != null) {
				found.add(last);
			}
		}
		return found;
	}

	static String object(String... namesAndValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			json.append(i == 0 ? "" : ",").append(text(namesAndValues[i])).append(':').append(namesAndValues[i + 1]);
		}
		return json.append('}').toString();
	}

	static String text(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String id(String value) {
		return value.isEmpty() ? "null" : value;
	}

	public static void main(String[] args) throws IOException {
		VtsBackEnd backEnd = new VtsBackEnd(args.length > 0 ? Integer.parseInt(args[0]) : 1947);
		System.out.println("back-end stand-in at " + backEnd.url());
	}
}
