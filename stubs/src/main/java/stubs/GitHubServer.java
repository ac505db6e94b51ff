/*
 * Stand-in for the GitHub REST API, with only the call that the project's GitHub client
 * (it.unisa.bsic.bugs.github.IssueExtraction) makes: GET /repos/<name>/issues, page by page.
 * The issues of repository <name> are the JSON array in <dataFolder>/<name>.json, in the shape
 * GitHub gives (number, title, html_url, labels with their name, pull_request for pull requests).
 * The state parameter is not read: the client always asks for state=all.
 *
 * Start: java stubs.GitHubServer <port> <dataFolder>  (listens on 127.0.0.1 only)
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GitHubServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("GitHub stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Starts the server on the port (0 for a free one) and returns it.
	 */
	public static HttpServer start(int port, File dataFolder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/repos/", exchange -> {
			try {
				serveIssues(exchange, dataFolder);
			} catch (RuntimeException e) {
				send(exchange, 500, new JSONObject().put("message", e.toString()).toString());
			}
		});
		server.start();
		return server;
	}

	private static void serveIssues(HttpExchange exchange, File dataFolder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!exchange.getRequestMethod().equals("GET") || !path.endsWith("/issues") || path.contains("..")) {
			send(exchange, 404, "{\"message\":\"Not Found\"}");
			return;
		}
		File file = new File(dataFolder, path.substring("/repos/".length(), path.length() - "/issues".length()) + ".json");
		if (!file.isFile()) {
			send(exchange, 404, "{\"message\":\"Not Found\"}");
			return;
		}
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int perPage = Math.min(100, Integer.parseInt(query.getOrDefault("per_page", "30")));
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		JSONArray issues = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		JSONArray served = new JSONArray();
		for (int i = (page - 1) * perPage; i >= 0 && i < issues.length() && i < page * perPage; i++) {
			served.put(issues.get(i));
		}
		// No Link header is sent, unlike GitHub, which names the next and last pages there; a
		// client here has to page until it gets an empty array.
		send(exchange, 200, served.toString());
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> values = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
