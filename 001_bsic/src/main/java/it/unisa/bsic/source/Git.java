package it.unisa.bsic.source;

import it.unisa.bsic.bean.Author;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.Committer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static calls of the git command line in a repository folder.
 */
public class Git {

	/**
	 * Control characters split the log into commits and fields, so semicolons or newlines in
	 * messages do not break parsing.
	 */
	private static final String RECORD = "\u001e";
	private static final String FIELD = "\u001f";
	private static final Pattern HUNK = Pattern.compile("^@@ -(\\d+)(?:,(\\d+))? \\+(\\d+)(?:,(\\d+))? @@");

	/**
	 * The file's content at the commit.
	 */
	public static String gitShow(File repositoryDirectory, File file, Commit commit) {
		return gitShow(repositoryDirectory, file.getPath(), commit.getCommitHash());
	}

	public static String gitShow(File repositoryDirectory, String filePath, String commitID) {
		// Git reads a rev:path path from the repository root.
		return run(repositoryDirectory, "show", commitID + ":" + filePath);
	}

	/**
	 * The files the commit changed, with their kind; renames are detected.
	 */
	public static List<Change> touchedFile(File repositoryDirectory, Commit commit) {
		// -r descends into folders, -M reports a delete plus an add as a rename, and --root lists
		// the first commit's files as added.
		return parseNameStatus(run(repositoryDirectory, "diff-tree", "--no-commit-id", "-r", "-M", "--root",
				"--name-status", commit.getCommitHash()));
	}

	/**
	 * The log, one line per commit: hash, author name, committer time and subject.
	 */
	public static String generateLogFile(File repositoryDirectory) {
		// %ct is the committer time in seconds since the epoch.
		return run(repositoryDirectory, "log", "--format=%H;%an;%ct;%s");
	}

	/**
	 * Every commit, oldest first; with withChanges, the files each one changed.
	 */
	public static List<Commit> extractCommit(File repositoryDirectory, boolean withChanges) {
		// The format ends with an empty field, so the --name-status lines after each message
		// become field 9.
		List<String> command = new ArrayList<String>(Arrays.asList("log", "--reverse",
				"--format=" + RECORD + String.join(FIELD, "%H", "%an", "%ae", "%at", "%cn", "%ce", "%ct", "%s", "%b", "")));
		if (withChanges) {
			command.addAll(Arrays.asList("-M", "--name-status"));
		}
		List<Commit> commits = new ArrayList<Commit>();
		for (String record : run(repositoryDirectory, command.toArray(new String[0])).split(RECORD)) {
			String[] fields = record.split(FIELD, -1);
			// The empty text before the first separator fails this check. A commit without changes
			// still has ten fields thanks to the -1 limit.
			if (fields.length < 10) {
				continue;
			}
			Commit commit = new Commit();
			commit.setCommitHash(fields[0]);
			Author author = new Author();
			author.setName(fields[1]);
			author.setEmail(fields[2]);
			commit.setAuthor(author);
			commit.setAuthorTime(Long.parseLong(fields[3]));
			Committer committer = new Committer();
			committer.setName(fields[4]);
			committer.setEmail(fields[5]);
			commit.setCommitter(committer);
			commit.setCommitterTime(Long.parseLong(fields[6]));
			commit.setSubject(fields[7]);
			// Trimming drops the newlines git leaves around the body.
			commit.setBody(fields[8].trim());
			commit.setChanges(parseNameStatus(fields[9]));
			commits.add(commit);
		}
		return commits;
	}

	/**
	 * The commit's changes with line numbers, from a diff without context: lines only added (new
	 * numbering), lines only removed (old numbering) and lines replaced (new numbering).
	 */
	public static List<Change> generateChanges(File repositoryDirectory, Commit commit) {
		// Hunks attach only to files in this list; hunks of any other file are skipped.
		List<Change> changes = touchedFile(repositoryDirectory, commit);
		Change current = null;
		boolean header = false;
		String oldPath = null;
		for (String line : run(repositoryDirectory, "show", "-U0", "-M", "--no-color", "--no-ext-diff", "--src-prefix=a/",
				"--dst-prefix=b/", "--format=", commit.getCommitHash()).split("\n")) {
			// The ---/+++ lines name the file only in the header, before its first hunk; a deleted
			// file is known by its old path, and git ends a path holding a space with a tab.
			if (line.startsWith("diff --git ")) {
				current = null;
				header = true;
			} else if (header && line.startsWith("--- ")) {
				// Kept with its a/ prefix, for the case where the new side is /dev/null.
				oldPath = line.substring(4);
			} else if (header && line.startsWith("+++ ")) {
				// The forced a/ and b/ prefixes make substring(2) exact. "+++ b/src/A.java" gives
				// "src/A.java".
				String path = (line.equals("+++ /dev/null") ? oldPath : line.substring(4)).replaceFirst("\t$", "").substring(2);
				// If several changes share the path, the last one wins.
				for (Change change : changes) {
					if (change.getFile().getPath().equals(path)) {
						current = change;
					}
				}
			}
			Matcher hunk = HUNK.matcher(line);
			if (!hunk.find()) {
				continue;
			}
			// Leaving the header here means a removed line starting "-- ", shown as "--- ", is not
			// taken for a file name.
			header = false;
			if (current == null) {
				continue;
			}
			int oldStart = Integer.parseInt(hunk.group(1));
			int oldCount = hunk.group(2) == null ? 1 : Integer.parseInt(hunk.group(2));
			int newStart = Integer.parseInt(hunk.group(3));
			int newCount = hunk.group(4) == null ? 1 : Integer.parseInt(hunk.group(4));
			// "@@ -5,0 +6,2 @@" adds 6 and 7, "@@ -10,2 +9,0 @@" removes old 10 and 11, and "@@
			// -4,2 +4,3 @@" marks new 4 to 6.
			if (oldCount == 0) {
				addRange(current.getAddedlines(), newStart, newCount);
			} else if (newCount == 0) {
				addRange(current.getRemovedlines(), oldStart, oldCount);
			} else {
				addRange(current.getModifiedlines(), newStart, newCount);
			}
		}
		return changes;
	}

	/**
	 * Writes the whole tree of the commit into the work folder, through an index of its own so
	 * that the repository's index stays as it is.
	 */
	public static void writeTree(File repositoryDirectory, String commitID, File workDirectory) {
		try {
			// Only a free name is wanted. Git must create the index itself, since an empty file
			// there is not a valid index.
			File index = File.createTempFile("bsic", ".index");
			index.delete();
			workDirectory.mkdirs();
			runWith(repositoryDirectory, Collections.singletonMap("GIT_INDEX_FILE", index.getAbsolutePath()),
					"--work-tree=" + workDirectory.getAbsolutePath(), "checkout", commitID, "--", ".");
			index.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void addRange(List<Integer> lines, int start, int count) {
		// A count of 0 adds nothing.
		for (int i = start; i < start + count; i++) {
			lines.add(i);
		}
	}

	/**
	 * Reads git's name-status lines: A, M, D or T with a path, R or C with the old and new path.
	 */
	private static List<Change> parseNameStatus(String output) {
		List<Change> changes = new ArrayList<Change>();
		for (String line : output.split("\n")) {
			String[] parts = line.split("\t");
			if (parts.length < 2) {
				continue;
			}
			// Rename and copy letters carry a score, e.g. R087, so only the first character is
			// read.
			char kind = parts[0].charAt(0);
			if (kind == 'R') {
				// parts[1] is the old path and parts[2] the new one.
				changes.add(new Change(new File(parts[2]), Change.RENAMED, parts[1]));
			} else if (kind == 'C' || kind == 'A') {
				// A copy is recorded as its new path added, and its source is dropped.
				changes.add(new Change(new File(parts[parts.length - 1]), Change.ADDED, null));
			} else if (kind == 'D') {
				changes.add(new Change(new File(parts[1]), Change.DELETED, null));
			} else {
				// M, T and any other letter count as modified.
				changes.add(new Change(new File(parts[1]), Change.MODIFIED, null));
			}
		}
		return changes;
	}

	/**
	 * Runs git in the folder and returns what it printed; git's errors are shown on the error
	 * stream and an empty or partial text is returned.
	 */
	private static String run(File repositoryDirectory, String... arguments) {
		return runWith(repositoryDirectory, Collections.<String, String>emptyMap(), arguments);
	}

	private static String runWith(File repositoryDirectory, Map<String, String> environment, String... arguments) {
		// core.quotepath=off prints non-ASCII paths as plain UTF-8 instead of quoted octal
		// escapes, so they match file paths.
		List<String> command = new ArrayList<String>(Arrays.asList("git", "-c", "core.quotepath=off"));
		command.addAll(Arrays.asList(arguments));
		try {
			ProcessBuilder builder = new ProcessBuilder(command).directory(repositoryDirectory);
			builder.environment().putAll(environment);
			java.lang.Process process = builder.start();
			// Closing stdin means git never waits for input.
			process.getOutputStream().close();
			ByteArrayOutputStream errors = new ByteArrayOutputStream();
			// Stderr drains on its own thread while stdout is read here, so neither full pipe can
			// stall git.
			Thread errorReader = new Thread(() -> copy(process.getErrorStream(), errors));
			errorReader.start();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			copy(process.getInputStream(), output);
			errorReader.join();
			// A failing git still returns whatever it wrote to stdout, often nothing.
			if (process.waitFor() != 0) {
				System.err.print(errors.toString(StandardCharsets.UTF_8));
			}
			return output.toString(StandardCharsets.UTF_8);
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		try {
			in.transferTo(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
