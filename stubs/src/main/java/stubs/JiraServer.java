/*
 * Stand-in for a JIRA server's REST API, with only what the project's JIRA client
 * (it.unisa.bsic.bugs.jira.IssuesExtraction) calls:
 * - GET /rest/api/2/search?jql=...&startAt=...&maxResults=...: evaluates a JQL made of clauses
 *   joined by AND, each "field = value" for project, status or resolution (names compared
 *   ignoring case, the project by the key's prefix) or "created >= date" / "created <= date"
 *   (yyyy-MM-dd or yyyy/MM/dd, a date meaning its start, in UTC), on the issues in
 *   <dataFolder>/issues.json, and serves the page asked for as {startAt, maxResults, total, issues}.
 *   The issues there have JIRA's shape: key, fields.issuetype.name, fields.status.name,
 *   fields.resolution.name, fields.created (2012-01-31T10:00:00.000+0000), fields.summary,
 *   fields.comment.comments[].author.displayName, fields.attachment[] with id and filename.
 *   Every attachment is served with its content address, as JIRA does.
 * - GET /secure/attachment/<id>/<filename>: the file <dataFolder>/attachment/<id>/<filename>.
 *
 * Start: java stubs.JiraServer <port> <dataFolder>  (listens on 127.0.0.1 only)
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class JiraServer {

	private static final Pattern CLAUSE = Pattern.compile(
			"\\G\\s*(\\w+)\\s*(>=|<=|=)\\s*(?:\"([^\"]*)\"|([^\\s\"]+))\\s*(AND\\s|$)", Pattern.CASE_INSENSITIVE);
	private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("JIRA stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Starts the server on the port (0 for a free one) and returns it.
	 */
	public static HttpServer start(int port, File dataFolder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rest/api/2/search", exchange -> {
			try {
				search(exchange, dataFolder);
			} catch (RuntimeException e) {
				GitHubServer.send(exchange, 400, new JSONObject().put("errorMessages", new JSONArray().put(e.getMessage())).toString());
			}
		});
		server.createContext("/secure/attachment/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(dataFolder, "attachment/" + path.substring("/secure/attachment/".length()));
			if (path.contains("..") || !file.isFile()) {
				GitHubServer.send(exchange, 404, "{\"errorMessages\":[\"Not Found\"]}");
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	private static void search(HttpExchange exchange, File dataFolder) throws IOException {
		Map<String, String> query = GitHubServer.query(exchange.getRequestURI().getRawQuery());
		int startAt = Integer.parseInt(query.getOrDefault("startAt", "0"));
		// maxResults is echoed and applied with no upper limit, unlike JIRA, which caps it on the
		// server and reports the value it used.
		int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "50"));
		String jql = query.getOrDefault("jql", "");
		JSONArray issues = new JSONArray(new String(Files.readAllBytes(new File(dataFolder, "issues.json").toPath()), StandardCharsets.UTF_8));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < issues.length(); i++) {
			if (matches(issues.getJSONObject(i), jql)) {
				found.add(issues.getJSONObject(i));
			}
		}
		String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
		JSONArray page = new JSONArray();
		for (int i = startAt; i >= 0 && i < found.size() && i < startAt + maxResults; i++) {
			JSONObject issue = new JSONObject(found.get(i).toString());
			JSONArray attachments = issue.getJSONObject("fields").optJSONArray("attachment", new JSONArray());
			for (int a = 0; a < attachments.length(); a++) {
				JSONObject attachment = attachments.getJSONObject(a);
				attachment.put("content", address + "/secure/attachment/" + attachment.get("id") + "/" + attachment.getString("filename"));
			}
			page.put(issue);
		}
		GitHubServer.send(exchange, 200, new JSONObject().put("startAt", startAt).put("maxResults", maxResults)
				.put("total", found.size()).put("issues", page).toString());
	}

	/**
	 * Whether the issue meets every clause of the JQL; a clause it cannot read is an error.
	 */
	static boolean matches(JSONObject issue, String jql) {
		JSONObject fields = issue.getJSONObject("fields");
		Matcher clause = CLAUSE.matcher(jql.trim());
		int end = 0;
		boolean meets = true;
		while (end < jql.trim().length() && clause.find() && clause.start() == end) {
			end = clause.end();
			String field = clause.group(1).toLowerCase();
			String operator = clause.group(2);
			String value = clause.group(3) != null ? clause.group(3) : clause.group(4);
			if (field.equals("created") && !operator.equals("=")) {
				OffsetDateTime created = OffsetDateTime.parse(fields.getString("created"), CREATED);
				// The date is taken in UTC, where JIRA reads it in the searching user's time zone.
				OffsetDateTime bound = LocalDate.parse(value.replace('/', '-')).atStartOfDay().atOffset(ZoneOffset.UTC);
				meets &= operator.equals(">=") ? !created.isBefore(bound) : !created.isAfter(bound);
			} else if (operator.equals("=") && field.equals("project")) {
				// Only the key's prefix is compared, while JIRA also accepts a project's name or
				// id here.
				meets &= issue.getString("key").toUpperCase().startsWith(value.toUpperCase() + "-");
			} else if (operator.equals("=") && (field.equals("status") || field.equals("resolution"))) {
				JSONObject named = fields.optJSONObject(field);
				meets &= named != null && named.optString("name").equalsIgnoreCase(value);
			} else {
				throw new IllegalArgumentException("The stand-in does not read the clause '" + clause.group().trim() + "'");
			}
		}
		if (end != jql.trim().length()) {
			throw new IllegalArgumentException("Error in the JQL Query: '" + jql + "'");
		}
		return meets;
	}
}
