/*
 * Small working replacement of the Tellelio API server, which cannot be had here. It runs on
 * the JDK's own HTTP server, on a free port of 127.0.0.1, for the tests and the start only: it
 * is not built into the app. Supporters sign up and sign in again through fb-login.php and
 * gp-login.php and are kept in memory; profile.php answers them; projects.php and
 * success-stories.php answer from the data files beside this one. A failure answers
 * {"error": ...}, as the real service does.
 */
package org.tellelio.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

	private final HttpServer server;
	/**
	 * Unlike the real service, these are held only in memory, so supporters signed up here are
	 * gone once this server stops.
	 */
	private final List<Map<String, String>> supporters = new ArrayList<Map<String, String>>();

	public ApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** What the app's BASE_URL is set to, to call this server. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> args = arguments(exchange.getRequestURI().getRawQuery());
		int status = 200;
		String body;
		try {
			if (call.equals("fb-login.php") || call.equals("gp-login.php")) {
				body = signIn(call.substring(0, 2) + "id", args);
			} else if (call.equals("profile.php")) {
				body = profile(args.get("profile_id"));
			} else if (call.equals("projects.php") || call.equals("success-stories.php")) {
				body = data(call.replace(".php", ".json"));
			} else {
				status = 404;
				body = error("no such call: " + call);
			}
		} catch (Exception e) {
			status = 500;
			body = error(String.valueOf(e));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> arguments(String query) {
		Map<String, String> args = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] nameValue = pair.split("=", 2);
				args.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return args;
	}

	private static String error(String message) {
		return "{\"error\":" + JSONObject.quote(message) + "}";
	}

	/** Signs in the supporter with that Facebook or Google+ id, else signs up a new one unless another holds the e-mail. */
	private synchronized String signIn(String idName, Map<String, String> args) throws JSONException {
		String id = args.get(idName);
		String email = args.get("email");
		if (id == null || id.isEmpty()) {
			return error(idName + " is required");
		}
		if (email == null || email.isEmpty()) {
			return error("email is required");
		}
		Map<String, String> supporter = find(idName, id);
		if (supporter == null) {
			if (find("email", email) != null) {
				return error("User already exist");
			}
			supporter = new HashMap<String, String>(args);
			supporter.put("id", String.valueOf(supporters.size() + 1));
			supporter.put("username", email.substring(0, Math.max(email.indexOf('@'), 0)));
			supporter.put("about_me", args.getOrDefault("bio", ""));
			supporter.put("image", args.getOrDefault("link", ""));
			supporter.put("join_date", LocalDate.now().toString());
			supporters.add(supporter);
		}
		supporter.put("last_login", LocalDate.now().toString());
		JSONObject answer = new JSONObject().put("profile_id", supporter.get("id"));
		if (idName.equals("fbid")) {
			answer.put("image", supporter.get("image"));
		}
		return answer.toString();
	}

	private Map<String, String> find(String name, String value) {
		for (Map<String, String> supporter : supporters) {
			if (value.equalsIgnoreCase(supporter.get(name))) {
				return supporter;
			}
		}
		return null;
	}

	private synchronized String profile(String id) throws JSONException {
		Map<String, String> supporter = find("id", String.valueOf(id));
		if (supporter == null) {
			return error("no profile " + id);
		}
		return section(supporter, "funded_projects", "funds_to_tellelio", "funds_to_project", "join_date", "last_login")
				.put("profile", section(supporter, "id", "username", "email", "first_name", "last_name", "gender", "dob", "about_me", "image"))
				.put("location", section(supporter, "phone", "address1", "address2", "zipcode", "city", "state", "country_code", "country_name"))
				.put("company", section(supporter, "name", "occupation", "about_work", "website"))
				.put("is_public", true).toString();
	}

	// what a supporter has not given, or has not done yet, answers "" (figures: "0")
	private static JSONObject section(Map<String, String> supporter, String... names) throws JSONException {
		JSONObject section = new JSONObject();
		for (String name : names) {
			section.put(name, supporter.getOrDefault(name, name.startsWith("fund") ? "0" : ""));
		}
		return section;
	}

	private static String data(String file) throws IOException {
		try (InputStream in = ApiServer.class.getResourceAsStream(file)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
