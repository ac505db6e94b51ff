package it.unisa.scam14.computation;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.TypeDeclaration;
import it.unisa.scam14.computation.TestSmellDetector.TestClass;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the exploratory study of the outside smell-detection tool: counts the test classes
 * below a repository folder and whether the production class of each (its name without the Test)
 * is declared in the repository.
 */
public class TestSmellExploratoryStudy {

	private int total;
	private int withProductionClass;
	private int withoutProductionClass;
	private String nameClassesWithoutProductionClass = "";

	public TestSmellExploratoryStudy() {
	}

	/**
	 * Reads every .java file below the folder; a file that does not parse is left out.
	 */
	public void runAnalysis(String repositoryPath) {
		Set<String> classes = new HashSet<String>();
		List<TestClass> testClasses = new ArrayList<TestClass>();
		for (File file : FileUtility.listJavaFiles(new File(repositoryPath))) {
			try {
				CompilationUnit unit = TestSmellDetector.parse(FileUtility.readFile(file.getPath()));
				if (unit == null) {
					System.err.println("Left out: " + file);
					continue;
				}
				for (TypeDeclaration<?> type : unit.getTypes()) {
					classes.add(type.getNameAsString());
				}
				testClasses.addAll(TestSmellDetector.testClasses(unit));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for (TestClass testClass : testClasses) {
			total++;
			if (testClass.productionClass != null && classes.contains(testClass.productionClass)) {
				withProductionClass++;
			} else {
				withoutProductionClass++;
				nameClassesWithoutProductionClass += testClass.name + "\n";
			}
		}
	}

	public int getTotal() {
		return total;
	}

	public int getWithProductionClass() {
		return withProductionClass;
	}

	public int getWithoutProductionClass() {
		return withoutProductionClass;
	}

	/**
	 * The qualified names of the test classes without their production class, one per line.
	 */
	public String getNameClassesWithoutProductionClass() {
		return nameClassesWithoutProductionClass;
	}
}
