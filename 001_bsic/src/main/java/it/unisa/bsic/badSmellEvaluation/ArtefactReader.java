/*
 * Turns the manually confirmed positives for five smell kinds into fully qualified class names.
 * For each kind it reads a list of file names with Filtering.readArtefacts and loads each file
 * from the artefacts folder. It then pulls out the package and class name with regular expressions
 * and writes one package.class line per file to a CSV under positive/. Filtering.performFiltering
 * reads those same CSVs, so this step has to run first.
 */
package it.unisa.bsic.badSmellEvaluation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArtefactReader {
        
    /**
     * Matches the package keyword, whitespace and a dotted name, stopping before the semicolon, so
     * package it.unisa.bsic; yields it.unisa.bsic.
     */
    private static final String PACKAGE_PATTERN = "package((\\s)*(\\t)*)(\\w(\\.)*)+";
    /**
     * Requires an access or abstract modifier, an optional final, then class or interface and the
     * name, so public final class Foo yields Foo.
     */
    private static final String CLASS_PATTERN = "(public|abstract|private|protected)((\\s)*(\\t)*)(final)*((\\s)*(\\t)*)(class|interface)((\\s)*(\\t)*)(\\w(\\.)*)+";
    private static final String CLASS_PATTERN2 = "(class|interface)((\\s)*(\\t)*)(\\w(\\.)*)+";
    
    public static void main(String[] args) {
        readArtefact("/home/analyst/manual_evaluation/");
    }

    public static void readArtefact(String directory) {
        readArtefact("blob", directory);
        readArtefact("complexClass", directory);
        readArtefact("cdsbp", directory);
        readArtefact("fd", directory);
        readArtefact("spaghettiCode", directory);
    }
        
    private static void readArtefact(String badSmell, String directory) {
        //File for positive
        String artefactPositiveFile = directory + "positive/" + badSmell + "_artefact_positive.csv";
        FileWriter fw_artefactPositive = null;
        PrintWriter pw_artefactPositive = null;
        try {
            fw_artefactPositive = new FileWriter(artefactPositiveFile);
            pw_artefactPositive = new PrintWriter(fw_artefactPositive);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        //for each artefact
        String listPositive = directory + "manual_list/" + badSmell + "_list_positive.csv";        
        List<String> files = Filtering.readArtefacts(listPositive);
        int total = 0;
        int problems = 0;
        for(String file: files){
            total++;
            String content = getContentFile(directory + "artefacts/" + file);
            // An empty file, or one that could not be read, still counts toward the total. It
            // writes no line and is not counted as a problem.
            if(content.equals("")){
                System.out.println("Empty Content! - File: " + file);
            }
            if(!content.equals("")){
                String packageName = findPatternMatch(content, PACKAGE_PATTERN);
                String className = findPatternMatch(content, CLASS_PATTERN);
                if(className.equals("")){
                    // Fallback for a declaration with no leading modifier, such as class Foo or
                    // interface Bar.
                    className = findPatternMatch(content, CLASS_PATTERN2);
                }
                // A missing part still produces a line, such as .Foo when no package was found,
                // and the file is counted as a problem below.
                String artefactName = packageName + "." + className;
                pw_artefactPositive.println(artefactName);
                if(className.equals("") || packageName.equals("")){
                    System.out.println("Class or Package name not found! - File: " + file);
                    problems++;
                }
            }
        }
        System.out.println("Total: " + total);
        System.out.println("Problems: " + problems);
        try {
            fw_artefactPositive.flush();
            pw_artefactPositive.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static String findPatternMatch(String content, String pattern){
        //return the last space-separated token of the first match
        Pattern patternToFind = Pattern.compile(pattern);
        Matcher matcher = patternToFind.matcher(content);
        // With no match the empty string is returned, which the caller treats as not found.
        if (matcher.find()) {
            String group = matcher.group();
            String[] groupInfo = group.split(" ");
            return groupInfo[groupInfo.length - 1];
        }
        return "";
    }

    private static String getContentFile(String artefact) {
        BufferedReader br = null;
        String line = "";
        String content = "";
        try {
            br = new BufferedReader(new FileReader(artefact));
            // Lines are joined with no separator, so the patterns see the whole file as a single
            // line. On a read failure the text read so far is returned.
            while ((line = br.readLine()) != null) {
                content += line;
            }
            br.close();
            return content;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
