package it.unisa.bsic.bugs.github;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

/**
 * Reads every issue of a repository through the GitHub REST API. The API address comes from the
 * system property bsic.github.api (by default GitHub's own).
 */
public class IssueExtraction {

	public static final String API_PROPERTY = "bsic.github.api";
	public static final String DEFAULT_API = "https://api.github.com";
	private static final int PER_PAGE = 100;

	public IssueExtraction() {
	}

	/**
	 * All the issues (pull requests included, as the API gives them) of projectName, given as
	 * owner/repository, page after page, in one JSON array.
	 */
	public String getJSONIssues(String projectName) {
		String api = System.getProperty(API_PROPERTY, DEFAULT_API).replaceAll("/+$", "");
		JSONArray all = new JSONArray();
		// Ends only by return or by an exception. With exactly 200 issues, a third request fetches
		// the empty page that stops it.
		for (int page = 1;; page++) {
			JSONArray issues = new JSONArray(get("application/vnd.github+json", api + "/repos/" + projectName + "/issues?state=all&per_page="
					+ PER_PAGE + "&page=" + page));
			all.putAll(issues);
			// A page that is not full is the last one.
			if (issues.length() < PER_PAGE) {
				return all.toString();
			}
		}
	}

	/**
	 * The body of a GET of the address, asking for the given media type; an answer other than 200
	 * is an error.
	 */
	public static String get(String accept, String address) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setRequestProperty("Accept", accept);
			// Anything but 200, redirects included, raises an UncheckedIOException carrying the
			// address and code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("GET " + address + ": HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				// The body is decoded as UTF-8 whatever the server declares.
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
