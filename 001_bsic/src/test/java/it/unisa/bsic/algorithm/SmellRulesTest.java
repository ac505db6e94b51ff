package it.unisa.bsic.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.unisa.bsic.bean.Commit;
import it.unisa.scam14.beans.ClassArtifact;
import it.unisa.scam14.beans.MethodArtifact;
import it.unisa.scam14.main.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The detector's metrics and smell rules as the metrics step calls them, each rule on a class that
 * meets it and one that just misses it, and the test-code filter of the snapshots.
 */
public class SmellRulesTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	private final Map<String, ClassArtifact> classes = new HashMap<String, ClassArtifact>();
	private final Map<String, MethodArtifact> methods = new HashMap<String, MethodArtifact>();

	/** Writes the sources (path, content pairs) and runs the detector on them for every smell. */
	private void detect(String... sources) throws IOException {
		File work = temporary.newFolder();
		for (int i = 0; i < sources.length; i += 2) {
			File file = new File(work, sources[i]);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), sources[i + 1].getBytes());
		}
		ArrayList<ClassArtifact> classArtifacts = new ArrayList<ClassArtifact>();
		ArrayList<MethodArtifact> methodArtifacts = new ArrayList<MethodArtifact>();
		new Main().computeRules(work.getPath(), 1, 10L, 20L, "h", classArtifacts, methodArtifacts,
				new ArrayList<String>(), new ArrayList<String>(), "");
		classArtifacts.forEach(a -> classes.put(a.getName(), a));
		methodArtifacts.forEach(a -> methods.put(a.getName(), a));
	}

	private static String lines(String line, int count) {
		return String.join("", java.util.Collections.nCopies(count, line));
	}

	/** 15 fields, each used by one method (LCOM 105, NOM + NOA 30), LOC 62 + extra. */
	private static String blob(String name, int extra) {
		StringBuilder source = new StringBuilder("package r;\n\npublic class " + name + " {\n");
		for (int i = 0; i < 15; i++) {
			source.append("\tint f" + i + ";\n");
		}
		source.append("\tint m0() {\n" + lines("\t\tf0++;\n", extra) + "\t\treturn f0;\n\t}\n");
		for (int i = 1; i < 15; i++) {
			source.append("\tint m" + i + "() {\n\t\treturn f" + i + ";\n\t}\n");
		}
		return source + "}\n";
	}

	/** A method "name(parameters)" of the given LOC. */
	private static String method(String name, String parameters, int loc) {
		return "\tvoid " + name + "(" + parameters + ") {\n" + lines("\t\tSystem.out.println();\n", loc - 2) + "\t}\n";
	}

	private boolean classFlag(String name, String smell) {
		ClassArtifact a = classes.get(name);
		List<Boolean> flags = smell.equals("blob") ? a.getIsGodClass() : smell.equals("cdsbp") ? a.getIsCdsbp()
				: smell.equals("complex") ? a.getIsComplexClass() : smell.equals("spaghetti") ? a.getIsSpaghettiCode()
				: smell.equals("fd") ? a.getIsFunctionalDecomposition() : a.getIsMisplacedClass();
		assertEquals(1, flags.size());
		return flags.get(0);
	}

	@Test
	public void measuresAKnownClassAndItsMethod() throws IOException {
		detect("p/Base.java", "package p;\n\npublic class Base {\n}\n",
				"p/Circle.java", "package p;\n\npublic class Circle extends Shape {\n}\n",
				"p/Shape.java", "package p;\n\nimport java.util.List;\n\npublic class Shape extends Base {\n"
						+ "\tpublic int a;\n\tprivate List<String> names;\n\t// a comment\n\n"
						+ "\tpublic int area(int x, int y) {\n\t\tString label = \"\" + x;\n\t\tif (x > 0 && y > 0) {\n"
						+ "\t\t\treturn a * x;\n\t\t}\n\t\treturn names.size();\n\t}\n\n\tint count() {\n\t\treturn a;\n\t}\n}\n");
		ClassArtifact shape = classes.get("p.Shape");
		// LOC, LCOM, WMC, RFC, CBO (Base, List, String), NOM, NOA, NOPA, DIT, NOC
		assertEquals(Arrays.asList(14, 0.0, 4, 3, 3, 2, 2, 1, 2, 1),
				Arrays.asList(shape.getLoc().get(0), shape.getLcom().get(0), shape.getWmc().get(0), shape.getRfc().get(0),
						shape.getCbo().get(0), shape.getNom().get(0), shape.getNoa().get(0), shape.getNopa().get(0),
						shape.getDit().get(0), shape.getNoc().get(0)));
		assertEquals(Arrays.asList(10L, 20L, "h"),
				Arrays.asList(shape.getAuthorTime().get(0), shape.getCommitterTime().get(0), shape.getCommitHash().get(0)));
		MethodArtifact area = methods.get("p.Shape.area(int-int)");
		// LOC, NOP, CC, CBO (String)
		assertEquals(Arrays.asList(7, 2, 3, 1),
				Arrays.asList(area.getLoc().get(0), area.getNop().get(0), area.getCc().get(0), area.getCbo().get(0)));
		assertEquals(3, classes.get("p.Circle").getDit().get(0).intValue());
	}

	@Test
	public void classRulesOnTheirThresholds() throws IOException {
		detect("r/Big.java", blob("Big", Main.BLOB_MIN_LOC - 62),
				"r/AlmostBig.java", blob("AlmostBig", Main.BLOB_MIN_LOC - 63),
				"r/Open.java", "package r;\n\npublic class Open {\n" + lines("\tpublic int a;\n", Main.CDSBP_MIN_NOPA) + "}\n",
				"r/Closed.java", "package r;\n\npublic class Closed {\n" + lines("\tpublic int a;\n", Main.CDSBP_MIN_NOPA - 1)
						+ "\tpublic static final int B = 1;\n\tprivate int c;\n}\n",
				"r/Twisted.java", "package r;\n\npublic class Twisted {\n\tint m(int x) {\n"
						+ lines("\t\tif (x == 0) x++;\n", Main.COMPLEX_CLASS_MIN_WMC - 1) + "\t\treturn x;\n\t}\n}\n",
				"r/Bent.java", "package r;\n\npublic class Bent {\n\tint m(int x) {\n"
						+ lines("\t\tif (x == 0) x++;\n", Main.COMPLEX_CLASS_MIN_WMC - 2) + "\t\treturn x;\n\t}\n}\n");
		assertEquals(Main.BLOB_MIN_LOC, classes.get("r.Big").getLoc().get(0).intValue());
		assertTrue(classFlag("r.Big", "blob"));
		assertFalse(classFlag("r.AlmostBig", "blob"));
		assertTrue(classFlag("r.Open", "cdsbp"));
		assertFalse(classFlag("r.Closed", "cdsbp"));
		assertTrue(classFlag("r.Twisted", "complex"));
		assertFalse(classFlag("r.Bent", "complex"));
		assertFalse(classFlag("r.Twisted", "blob") || classFlag("r.Big", "complex") || classFlag("r.Open", "blob"));
	}

	@Test
	public void longMethodAndSpaghettiCode() throws IOException {
		int loc = Main.LONG_METHOD_MIN_LOC;
		detect("s/Flat.java", "package s;\n\npublic class Flat {\n" + method("run", "", loc) + method("walk", "", loc - 1) + "}\n",
				"s/Derived.java", "package s;\n\npublic class Derived extends Flat {\n" + method("go", "", loc) + "}\n",
				"s/Takes.java", "package s;\n\npublic class Takes {\n" + method("go", "int x", loc) + "}\n",
				"s/Short.java", "package s;\n\npublic class Short {\n" + method("go", "", loc - 1) + "}\n");
		assertTrue(methods.get("s.Flat.run()").getIsLongMethod().get(0));
		assertFalse(methods.get("s.Flat.walk()").getIsLongMethod().get(0));
		assertTrue(methods.get("s.Takes.go(int)").getIsLongMethod().get(0));
		assertTrue(classFlag("s.Flat", "spaghetti"));
		assertFalse(classFlag("s.Derived", "spaghetti"));
		assertFalse(classFlag("s.Takes", "spaghetti"));
		assertFalse(classFlag("s.Short", "spaghetti"));
	}

	@Test
	public void functionalDecomposition() throws IOException {
		String fewer = "";
		for (int i = 0; i < Main.FD_MAX_METHODS; i++) {
			fewer += "\tvoid a" + i + "() {\n\t}\n";
		}
		detect("f/ComputeTotals.java", "package f;\n\npublic class ComputeTotals {\n" + fewer + "}\n",
				"f/ComputeAll.java", "package f;\n\npublic class ComputeAll {\n" + fewer + "\tvoid b() {\n\t}\n}\n",
				"f/Computer.java", "package f;\n\npublic class Computer {\n}\n",
				"f/RunJob.java", "package f;\n\npublic class RunJob {\n}\n",
				"f/Job.java", "package f;\n\npublic class Job extends RunJob {\n}\n",
				"f/MakeMore.java", "package f;\n\npublic class MakeMore extends Computer {\n}\n");
		assertTrue(classFlag("f.ComputeTotals", "fd"));
		assertFalse(classFlag("f.ComputeAll", "fd"));
		assertFalse(classFlag("f.Computer", "fd"));
		assertFalse(classFlag("f.RunJob", "fd"));
		assertFalse(classFlag("f.MakeMore", "fd"));
	}

	@Test
	public void featureEnvyAndMisplacedClass() throws IOException {
		detect("a/Item.java", "package a;\n\npublic class Item {\n\tpublic int price;\n\tpublic int tax() {\n\t\treturn 1;\n\t}\n}\n",
				"a/Cart.java", "package a;\n\npublic class Cart {\n\tint n;\n\tint m;\n"
						+ "\tint total(Item item) {\n\t\treturn item.price + item.tax() + n;\n\t}\n"
						+ "\tint sum(Item item) {\n\t\treturn item.price + item.tax() + n + m;\n\t}\n}\n",
				"b/X.java", "package b;\n\npublic class X {\n}\n",
				"b/Y.java", "package b;\n\npublic class Y {\n}\n",
				"a/Mover.java", "package a;\n\nimport b.X;\nimport b.Y;\n\npublic class Mover {\n\tX x;\n\tY y;\n\tItem item;\n}\n",
				"a/Stay.java", "package a;\n\nimport b.*;\n\npublic class Stay {\n\tX x;\n\tItem item;\n}\n");
		MethodArtifact total = methods.get("a.Cart.total(Item)");
		assertEquals(Arrays.asList(true, "a.Item", 1, 2), Arrays.asList(total.getIsFeatureEnvy().get(0),
				total.getEnviedClass().get(0), total.getOwnClassUses().get(0), total.getEnviedClassUses().get(0)));
		assertFalse(methods.get("a.Cart.sum(Item)").getIsFeatureEnvy().get(0));
		assertTrue(classFlag("a.Mover", "misplaced"));
		assertEquals("b", classes.get("a.Mover").getEnviedPackage().get(0));
		assertFalse(classFlag("a.Stay", "misplaced"));
	}

	@Test
	public void theFilterTurnsOffTestCodeOnly() throws IOException {
		File dir = temporary.newFolder();
		String header = "name;flag;LOC;LCOM;WMC;RFC;CBO;NOM;NOA;DIT;NOC;author-time;committer-time;commit-hash";
		Files.write(new File(dir, "blob_0.csv").toPath(), Arrays.asList(header, "p.OrderTest;true;1;2", "p.TestOrder;true;1;2",
				"p.tests.Order;true;1;2", "p.test.Order;true;1;2", "p.Order;true;1;2", "p.Testing.Order;true;1;2"));
		Files.write(new File(dir, "longMethod_0.csv").toPath(), Arrays.asList("name;flag;LOC",
				"p.OrderTest.run(p.Order);true;60", "p.Order.testRun(p.OrderTest);true;60"));
		FilteringBadSmells.filteringBadSmells(dir.getPath(), Arrays.asList(new Commit()));
		assertArrayEquals(new String[] { header, "p.OrderTest;false;1;2", "p.TestOrder;false;1;2", "p.tests.Order;false;1;2",
				"p.test.Order;false;1;2", "p.Order;true;1;2", "p.Testing.Order;true;1;2" },
				Files.readAllLines(new File(dir, "blob_0.csv").toPath()).toArray());
		assertArrayEquals(new String[] { "name;flag;LOC", "p.OrderTest.run(p.Order);false;60", "p.Order.testRun(p.OrderTest);true;60" },
				Files.readAllLines(new File(dir, "longMethod_0.csv").toPath()).toArray());
	}
}
