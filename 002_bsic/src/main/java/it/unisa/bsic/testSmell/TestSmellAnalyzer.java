/*
 * Runs batch analyses over a root directory in which each subdirectory is one project.
 * analyzeTestSmells visits the projects in collator order and hands each one to analyzeProject,
 * which creates work/ and test_smell/ under that project's output directory, loads its git
 * repository and runs the test-smell analysis into test_smell/. checkNumberOfTestCase instead runs
 * TestSmellExploratoryStudy per project and collects one CSV row plus class names for each,
 * writing both files once at the end. Both root paths are joined by plain concatenation, so they
 * must end with a separator.
 */
package it.unisa.bsic.testSmell;

import it.unisa.bsic.algorithm.Process;
import it.unisa.bsic.versioning.GitRepository;
import it.unisa.scam14.computation.TestSmellExploratoryStudy;
import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Collator;
import java.util.Arrays;

public class TestSmellAnalyzer {

    public static void analyzeTestSmells(String inputRootDirectory, String outputRootDirectory) {
        File f = new File(inputRootDirectory);
        // every subdirectory of the root is treated as a project
        String[] projects = f.list(new FilenameFilter() {
            public boolean accept(File current, String name) {
                return new File(current, name).isDirectory();
            }
        });

        // Collator order is locale-aware, so "alpha" sorts before "Beta", whereas plain String
        // order would put "Beta" first.
        Arrays.sort(projects, Collator.getInstance());
        for (String project : projects) {
            System.out.println("Project: " + project);
            // The trailing '/' keeps later appends such as "work/" inside the project directory.
            String repositoryName = inputRootDirectory + project + '/';
            String outputDirectory = outputRootDirectory + project + '/';
            analyzeProject(repositoryName, outputDirectory);
        }
    }

    public static GitRepository analyzeProject(String inputDirectory, String outputDirectory){
        File workDirectory = new File(outputDirectory + "work/");
        File testSmellDirectory = new File(outputDirectory + "test_smell/");
        // mkdirs also creates missing parents, so the output root need not exist beforehand; the
        // boolean result is ignored.
        workDirectory.mkdirs();
        testSmellDirectory.mkdirs();
        Process process = new Process();
        process.initGitRepository(inputDirectory);
        process.analyzeTestSmells(workDirectory, outputDirectory + "test_smell/");
        // The repository is returned so callers can reuse it; analyzeTestSmells discards it.
        return process.getGitRepository();
    }

    /**
     * Both output files get overwritten.
     */
    public static void checkNumberOfTestCase(String inputRootDirectory, String countsFile, String namesFile) {
        // Everything is kept in memory and written after the loop, so an exception in any project
        // leaves both files unwritten.
        String content = "";
        String contentNames = "";
        File f = new File(inputRootDirectory);
        String[] projects = f.list(new FilenameFilter() {
            public boolean accept(File current, String name) {
                return new File(current, name).isDirectory();
            }
        });

        Arrays.sort(projects, Collator.getInstance());
        for (String project : projects) {
            System.out.println("Project: " + project);
            String repositoryName = inputRootDirectory + project + '/';
            TestSmellExploratoryStudy tsExp = new TestSmellExploratoryStudy();
            tsExp.runAnalysis(repositoryName);
            int totalTestCases = tsExp.getTotal();
            int totalTestCasesWithProdClass = tsExp.getWithProductionClass();
            int totalTestCasesWithoutProdClass = tsExp.getWithoutProductionClass();
            String nameClasses = tsExp.getNameClassesWithoutProductionClass();
            // Columns are project, test cases with a production class, those without, and the
            // total, for example "foo,12,3,15".
            String projectRow = project + "," + totalTestCasesWithProdClass + "," + totalTestCasesWithoutProdClass +
                "," + totalTestCases + "\n";
            content += projectRow;
            // Names are appended exactly as returned with no separator added here, so any
            // delimiting comes from getNameClassesWithoutProductionClass.
            contentNames += nameClasses;
        }
        FileUtility.writeFile(content, countsFile);
        FileUtility.writeFile(contentNames, namesFile);
    }
}
