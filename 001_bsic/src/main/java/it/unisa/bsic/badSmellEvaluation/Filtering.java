/*
 * Keeps only the rows of the original per-smell data files that belong to manually confirmed
 * artefacts. For each of five smell kinds, filter reads the confirmed names that ArtefactReader
 * wrote under positive/. It looks each name up in a timing file, a regression file and two tag
 * files under original_files/, and copies each row it finds into a matching file under
 * positive_files/. readArtefacts is shared with ArtefactReader for reading one name per line.
 */
package it.unisa.bsic.badSmellEvaluation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class Filtering {

    public static void main(String[] args) {
        performFiltering("/home/analyst/manual_evaluation/");
    }

    public static void performFiltering(String directory) {
        String artefactListBlob = directory + "positive/blob_artefact_positive.csv";
        String artefactListComplexClass = directory + "positive/complexClass_artefact_positive.csv";
        String artefactListCDSBP = directory + "positive/cdsbp_artefact_positive.csv";
        String artefactListFD = directory + "positive/fd_artefact_positive.csv";
        String artefactListSpaghettiCode = directory + "positive/spaghettiCode_artefact_positive.csv";

        filter("blob", artefactListBlob, directory);
        filter("complexClass", artefactListComplexClass, directory);
        filter("cdsbp", artefactListCDSBP, directory);
        filter("fd", artefactListFD, directory);
        filter("spaghettiCode", artefactListSpaghettiCode, directory);

    }

    private static void filter(String badSmell, String artefactListFile, String directory) {
        // The timing file is split on semicolons and the other three on commas, as passed to
        // searchLine below.
        String timeFile = directory + "original_files/" + badSmell + "All.csv";
        String regressionFile = directory + "original_files/" + badSmell + "_true_regression_all.csv";
        String tagFile = directory + "original_files/" + badSmell + "_tagged.csv";
        String sequenceTagFile = directory + "original_files/" + badSmell + "_tagged_sequence.csv";

        String newTimeFile = directory + "positive_files/" + badSmell + "All_positive.csv";
        String newRegressionFile = directory + "positive_files/" + badSmell + "_true_regression_all_positive.csv";
        // Both tag inputs write into this single output, so each artefact can add up to two lines
        // here.
        String newTagFile = directory + "positive_files/" + badSmell + "_tagged_positive.csv";

        //File of positive files
        FileWriter fw_newTimeFile = null;
        FileWriter fw_newRegressionFile = null;
        FileWriter fw_newTagFile = null;
        PrintWriter pw_newTimeFile = null;
        PrintWriter pw_newRegressionFile = null;
        PrintWriter pw_newTagFile = null;
        try {
            fw_newTimeFile = new FileWriter(newTimeFile);
            fw_newRegressionFile = new FileWriter(newRegressionFile);
            fw_newTagFile = new FileWriter(newTagFile);
            pw_newTimeFile = new PrintWriter(fw_newTimeFile);
            pw_newRegressionFile = new PrintWriter(fw_newRegressionFile);
            pw_newTagFile = new PrintWriter(fw_newTagFile);
        } catch (Exception e) {
            // The writers opened before the failing one are closed, then the failure shows.
            IOUtils.closeQuietly(fw_newTimeFile, fw_newRegressionFile);
            throw new RuntimeException(e);
        }

        // An unreadable list yields an empty list, so the output files are still created but stay
        // empty.
        List<String> artefacts = readArtefacts(artefactListFile);
        int total = 0;
        int problems = 0;

        for (String artefact : artefacts) {
            //search on file
            total++;
            String line = searchLine(artefact, timeFile, ";");
            // Only a miss in the timing file counts as a problem. Misses in the other three files
            // are skipped without a message.
            if (!line.equals("")) {
                //add line to file
                pw_newTimeFile.println(line);
            } else {
                System.out.println("Artefact not found: " + artefact);
                problems++;
            }
            //Regression file
            line = searchLine(artefact, regressionFile, ",");
            if (!line.equals("")) {
                //add line to file
                pw_newRegressionFile.println(line);
            }

            line = searchLine(artefact, tagFile, ",");
            if (!line.equals("")) {
                //add line to file
                pw_newTagFile.println(line);
            }
            // This runs after the tagged lookup, so for each artefact its tagged row comes before
            // its sequence row.
            line = searchLine(artefact, sequenceTagFile, ",");
            if (!line.equals("")) {
                //add line to file
                pw_newTagFile.println(line);
            }
        }
        System.out.println("Total: " + total);
        System.out.println("Problems: " + problems);

        // Closing each PrintWriter also closes the FileWriter it wraps.
        try {
            fw_newTimeFile.flush();
            fw_newRegressionFile.flush();
            fw_newTagFile.flush();
            pw_newTimeFile.close();
            pw_newRegressionFile.close();
            pw_newTagFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Rescans the file from its start on each call and returns the first line whose first field,
     * with double quotes removed, equals the artefact ignoring case. For example, "a.b.Foo";12
     * split on ; gives a.b.Foo. Returns the empty string when nothing matches or the file cannot
     * be read.
     */
    private static String searchLine(String artefact, String file, String separator){
        BufferedReader br;
        String line = "";
        try {
            br = new BufferedReader(new FileReader(file));
            // read line by line
            while ((line = br.readLine()) != null) {
                String[] lineInfo = line.split(separator);
                String old_artefact = lineInfo[0].replaceAll("\"", "");
                if (old_artefact.equalsIgnoreCase(artefact)) {
                    br.close();
                    return line;
                }
            }
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns every line in file order, blank lines included. If reading fails it prints the error
     * and returns the lines read so far, possibly none.
     */
    public static List<String> readArtefacts(String artefactListFile) {
        BufferedReader br = null;
        String line = "";
        List<String> artefacts = new ArrayList<String>();
        try {
            br = new BufferedReader(new FileReader(artefactListFile));
            // read line by line
            while ((line = br.readLine()) != null) {
                artefacts.add(line);
            }
            br.close();
            return artefacts;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return artefacts;
    }
}
