/*
 * The constructor commits first and records each hash, then runs init-repositories over repos into
 * out, then writes the bad_smell snapshots under out/proj. Every snapshot and trend line ends with
 * the time columns and hash of its commit (tail), so the files line up with the real repository.
 * Trend lists are filled while the snapshots are written, and a line is added only when its
 * metrics differ from the previous line. Each trend file name ends in true or false, depending on
 * whether any of its lines is flagged.
 */
package it.unisa.bsic.longevity;

import it.unisa.bsic.TempGitRepository;
import it.unisa.bsic.main.Main;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A project of five commits one day apart (repos/proj), initialised by Main init-repositories into
 * out/proj, with bad_smell snapshots and trends written by hand after the shared file layouts:
 * a.Foo is smelly after commits 2 and 4, a.Bar is added smelly at commit 1 and deleted at 3, the
 * method a.Foo.m() is long from commit 2 on (cdsbp flags a.Bar only).
 */
public class SmellHistory {

	/**
	 * Seconds in a day; commit i is dated START + i * DAY seconds after the epoch.
	 */
	public static final long DAY = 86400;
	public static final long START = 1000000000;
	public static final String[] CLASS_SMELLS = { "blob", "cdsbp", "complexClass", "spaghettiCode", "fd" };

	public final File root;
	public final File out;
	public final File badSmell;
	public final List<String> hashes = new ArrayList<String>();

	public SmellHistory(File root) throws Exception {
		this.root = root;
		TempGitRepository repo = new TempGitRepository(new File(root, "repos/proj"));
		// foo[i] is the body of Foo at commit i: commit 0 is empty, and commit 3 goes back to
		// commit 1's body.
		String[] foo = { "", "int x;", "int x; int y;", "int x;", "int x; int z;" };
		for (int i = 0; i < foo.length; i++) {
			repo.write("src/a/Foo.java", "package a; public class Foo { " + foo[i] + " }");
			if (i == 1) {
				repo.write("src/a/Bar.java", "package a; public class Bar { }");
			}
			if (i == 3) {
				// Deleted before commit 3 is made, so Bar.java exists only in commits 1 and 2.
				new File(repo.dir, "src/a/Bar.java").delete();
			}
			String date = TempGitRepository.at(START + i * DAY);
			// The index in hashes equals the commit index used by tail and by the tests.
			hashes.add(repo.commit("T", "t@example.org", date, date, "c" + i));
		}
		out = new File(root, "out");
		// init-repositories writes under out, and the snapshots are written afterwards into
		// out/proj/bad_smell.
		Main.main(new String[] { "init-repositories", new File(root, "repos").getPath(), out.getPath() });
		badSmell = new File(out, "proj/bad_smell");
		writeSnapshots();
	}

	/** The time columns and hash of commit i. */
	public String tail(int i) {
		long time = START + i * DAY;
		// For example, tail(1) is ";1000086400;1000086400;" followed by the hash of commit 1.
		return ";" + time + ";" + time + ";" + hashes.get(i);
	}

	private void writeSnapshots() {
		// a.Foo is flagged at commits 2 and 4 for every smell except cdsbp, where fooFlags[i] &&
		// !cdsbp keeps it false.
		boolean[] fooFlags = { false, false, true, false, true };
		int[] fooLoc = { 5, 8, 12, 8, 10 };
		Map<String, List<String>> trends = new LinkedHashMap<String, List<String>>();
		for (String smell : CLASS_SMELLS) {
			boolean cdsbp = smell.equals("cdsbp");
			for (int i = 0; i < 5; i++) {
				// The cdsbp layout has an extra NOPA column, so its lines compare 11 leading
				// fields instead of 10.
				String content = "name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;" + (cdsbp ? "NOPA;" : "") + "DIT;NOC;author-time;committer-time;commit-hash";
				content += "\n" + classLine("a.Foo", fooFlags[i] && !cdsbp, fooLoc[i], cdsbp, i, trends, smell);
				// a.Bar appears only in snapshots 1 and 2, always flagged and always with LOC 3.
				if (i == 1 || i == 2) {
					content += "\n" + classLine("a.Bar", true, 3, cdsbp, i, trends, smell);
				}
				write(smell + "_" + i, content);
			}
		}
		for (int i = 0; i < 5; i++) {
			String content = "name;flag;LOC;NOP;CC;CBO;author-time;committer-time;commit-hash";
			if (i > 0) {
				// The method is flagged from commit 2 on, with LOC 40 against 3; commit 0 has no
				// method line.
				String line = "a.Foo.m();" + (i >= 2) + ";" + (i >= 2 ? 40 : 3) + ";0;1;1" + tail(i);
				content += "\n" + line;
				// Five columns are compared: name, flag, LOC, NOP and CC.
				addTrendLine(trends, "a.Foo.m()_longMethod", line, 5);
			}
			write("longMethod_" + i, content);
			// Feature envy flags the method from commit 3 on, with ATFD equal to the commit index;
			// it gets no trend.
			write("featureEnvy_" + i, "method;class;flag;ATFD" + (i > 0 ? "\na.Foo.m();a.Foo;" + (i >= 3) + ";" + i : ""));
			write("misplacedClass_" + i, "class;package;flag;ratio\na.Foo;a;" + (i == 4) + ";" + i);
		}
		for (Map.Entry<String, List<String>> trend : trends.entrySet()) {
			// The suffix is true when any kept line has a true flag: a.Foo_blob gets true, and
			// a.Foo_cdsbp gets false.
			boolean smelly = String.join("\n", trend.getValue()).contains(";true;");
			write(trend.getKey() + "_trend_" + smelly, String.join("\n", trend.getValue()));
		}
	}

	private String classLine(String name, boolean flag, int loc, boolean cdsbp, int i, Map<String, List<String>> trends, String smell) {
		// The metrics are derived from loc; LOC 8 gives LCOM 4, WMC 4, RFC 8, CBO 1, NOM 2 and NOA
		// 2, and then NOPA (5 for a.Bar, 0 otherwise) when the layout is cdsbp, then DIT 1 and NOC
		// 0.
		String line = name + ";" + flag + ";" + loc + ";" + (loc + 1) / 2 + ";" + loc / 2 + ";" + loc + ";1;" + loc / 4 + ";" + loc / 3
				+ (cdsbp ? ";" + (name.equals("a.Bar") ? 5 : 0) : "") + ";1;0" + tail(i);
		// 10 or 11 leading fields are compared, which leaves out the times and hash, so a.Bar's
		// two identical lines collapse into one.
		addTrendLine(trends, name + "_" + smell, line, cdsbp ? 11 : 10);
		return line;
	}

	/** Keeps the line when its columns before the times differ from the artefact's last one. */
	private static void addTrendLine(Map<String, List<String>> trends, String key, String line, int fields) {
		List<String> trend = trends.computeIfAbsent(key, k -> new ArrayList<String>());
		// previous is "" for an empty trend, so the first line is always added, since a real line
		// is never empty.
		String previous = trend.isEmpty() ? "" : String.join(";", java.util.Arrays.copyOf(trend.get(trend.size() - 1).split(";"), fields));
		if (!previous.equals(String.join(";", java.util.Arrays.copyOf(line.split(";"), fields)))) {
			trend.add(line);
		}
	}

	private void write(String name, String content) {
		// Every file ends with a newline.
		FileUtility.writeFile(content + "\n", new File(badSmell, name + ".csv").getPath());
	}

	public static String read(File file) throws IOException {
		// Trimming drops the trailing newline that write adds, so splitting gives no empty last
		// element.
		return FileUtility.readFile(file.getPath()).trim();
	}
}
