/*
 * For every project folder under a root directory, this code opens that project's repository and
 * reads the commits marked by bad-smell analysis. It attaches tags to each commit: goal, project
 * status, author experience, newcomer and workload, plus file experience and ownership for
 * sequence commits. It then appends one CSV row per commit to a shared output file for each smell.
 * The repository field and the titled set are shared state across all methods. Every commit lookup
 * and tag calculation uses whichever project Main.init loaded most recently, so each project is
 * fully read and tagged before its work and bad_smell folders are deleted and the next project
 * starts.
 */
package it.unisa.bsic.RQs.why;

import it.unisa.bsic.RQs.why.assignProjectStatus.CommitGoal;
import it.unisa.bsic.RQs.why.assignProjectStatus.ProjectStatus;
import it.unisa.bsic.RQs.why.assignProjectStatus.Utility;
import it.unisa.bsic.algorithm.Experience;
import it.unisa.bsic.algorithm.NewComer;
import it.unisa.bsic.algorithm.Ownership;
import it.unisa.bsic.algorithm.Workload;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.bean.CommitFile;
import it.unisa.bsic.main.Main;
import it.unisa.bsic.statisticalAnalysis.StatisticalAnalysis;
import it.unisa.bsic.versioning.GitRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * This class tags a commit on the basis of
 * a list of criteria.
 */
public class CommitTagging {
  /**
   * Reassigned once per project by Main.init; every commit lookup and every Experience, NewComer,
   * Ownership and Workload built below reads it, so no tagging method may run before the current
   * project has been initialized.
   */
  GitRepository repository;
  // The writers that already carry their header row.
  private final Set<PrintWriter> titled = new HashSet<PrintWriter>();

  /**
   * Runs both passes for each project: the trend-file pass into the five *_tagged.csv files and
   * the sequence pass into the five *_tagged_sequence.csv files, ten writers in all, with one
   * header per writer across all projects.
   */
  public void executeForAll(String rootDirectory, String outputDirectory, String ecosystemDirectory) {
    FileWriter fw_blob = null,
        fw_cdsbp = null,
        fw_complexClass = null,
        fw_spaghettiCode = null,
        fw_fd = null,
        fw_blob_sequence = null,
        fw_cdsbp_sequence = null,
        fw_complexClass_sequence = null,
        fw_spaghettiCode_sequence = null,
        fw_fd_sequence = null;
    // FileWriter(String) truncates an existing file, so every run rewrites all ten outputs from
    // scratch; any failure to open one aborts the method with an UncheckedIOException.
    try {
      fw_blob = new FileWriter(outputDirectory + "/blob_tagged.csv");
      fw_cdsbp = new FileWriter(outputDirectory + "/cdsbp_tagged.csv");
      fw_complexClass = new FileWriter(outputDirectory + "/complexClass_tagged.csv");
      fw_spaghettiCode = new FileWriter(outputDirectory + "/spaghettiCode_tagged.csv");
      fw_fd = new FileWriter(outputDirectory + "/fd_tagged.csv");
      fw_blob_sequence = new FileWriter(outputDirectory + "/blob_tagged_sequence.csv");
      fw_cdsbp_sequence = new FileWriter(outputDirectory + "/cdsbp_tagged_sequence.csv");
      fw_complexClass_sequence = new FileWriter(outputDirectory + "/complexClass_tagged_sequence.csv");
      fw_spaghettiCode_sequence = new FileWriter(outputDirectory + "/spaghettiCode_tagged_sequence.csv");
      fw_fd_sequence = new FileWriter(outputDirectory + "/fd_tagged_sequence.csv");
    } catch (IOException e1) {
      throw new UncheckedIOException(e1);
    }

    // PrintWriter does not throw on write errors; it only sets an internal flag that checkError
    // reports, so a failed write here goes unnoticed.
    PrintWriter pw_blob = new PrintWriter(fw_blob),
        pw_cdsbp = new PrintWriter(fw_cdsbp),
        pw_complexClass = new PrintWriter(fw_complexClass),
        pw_spaghettiCode = new PrintWriter(fw_spaghettiCode),
        pw_fd = new PrintWriter(fw_fd),
        pw_blob_sequence = new PrintWriter(fw_blob_sequence),
        pw_cdsbp_sequence = new PrintWriter(fw_cdsbp_sequence),
        pw_complexClass_sequence = new PrintWriter(fw_complexClass_sequence),
        pw_spaghettiCode_sequence = new PrintWriter(fw_spaghettiCode_sequence),
        pw_fd_sequence = new PrintWriter(fw_fd_sequence);

    File file = new File(rootDirectory);
    // Only subdirectories are kept, each taken as one project; rootDirectory must name an existing
    // directory, because list returns null otherwise and the sort below would then fail.
    String[] directories = file.list(new FilenameFilter() {
      @Override
      public boolean accept(File current, String name) {
        return new File(current, name).isDirectory();
      }
    });

    // Collator ordering fixes the processing order of projects, which decides the order of rows
    // and which project's first tagged commit supplies each header.
    Arrays.sort(directories, Collator.getInstance());

    // get projects and print data
    boolean title = true;
    File[] trends = null;
    for (String dir : directories) {
      System.out.println("Project: " + dir);

      // Both root paths are joined to dir without a separator, so they must end in one: "/repos/"
      // + "proj" + '/' gives "/repos/proj/".
      String repositoryPath = rootDirectory + dir + '/';
      String projectDirectory = outputDirectory + dir + '/';
      File projDirectory = new File(projectDirectory);
      projDirectory.mkdirs();

      // Must precede every read below, since commit IDs from the trend and sequence files are
      // resolved against this project's repository.
      repository = Main.init(repositoryPath, projectDirectory, "");

      //get blob commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "blob_trend_true.csv");
      // getFiles matches any name containing the suffix, so every blob trend file in bad_smell is
      // read, each contributing at most one commit.
      tagCommits(trends, title, pw_blob, ecosystemDirectory, dir);

      //get cdsbp commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "cdsbp_trend_true.csv");
      tagCommits(trends, title, pw_cdsbp, ecosystemDirectory, dir);

      //get complex_class commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "complexClass_trend_true.csv");
      tagCommits(trends, title, pw_complexClass, ecosystemDirectory, dir);

      //get spaghetti_code commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "spaghettiCode_trend_true.csv");
      tagCommits(trends, title, pw_spaghettiCode, ecosystemDirectory, dir);

      //get fd commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "fd_trend_true.csv");
      tagCommits(trends, title, pw_fd, ecosystemDirectory, dir);

      // Flushing per project writes a finished project's rows to disk before the next project is
      // processed.
      pw_blob.flush();
      pw_cdsbp.flush();
      pw_complexClass.flush();
      pw_spaghettiCode.flush();
      pw_fd.flush();


      //get commits in sequences
      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "blob");
      // File drops the trailing separator, so new File("out/proj/") + "/bad_smell" is
      // "out/proj/bad_smell". The same commitsToTag.csv name is reused for every smell, so each
      // smell's list is read right after its own call.
      List<CommitFile> commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_blob_sequence, ecosystemDirectory, dir);

      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "cdsbp");
      commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_cdsbp_sequence, ecosystemDirectory, dir);

      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "complex_class");
      commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_complexClass_sequence, ecosystemDirectory, dir);

      // Smell identifiers passed here use underscores such as complex_class, unlike the camel-case
      // names in the trend file suffixes.
      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "fd");
      commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_fd_sequence, ecosystemDirectory, dir);

      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "spaghetti_code");
      commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_spaghettiCode_sequence, ecosystemDirectory, dir);


      //delete folders
      try {
        // Deletion comes last because both passes read from bad_smell; a failure is only printed
        // and the loop moves on to the next project.
        FileUtils.deleteDirectory(new File(projectDirectory + "work/"));
        FileUtils.deleteDirectory(new File(projectDirectory + "bad_smell/"));

      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // The sequence writers are not flushed here, but PrintWriter.close flushes before closing, so
    // their rows are still written by the close calls below.
    pw_blob.flush();
    pw_cdsbp.flush();
    pw_complexClass.flush();
    pw_spaghettiCode.flush();
    pw_fd.flush();


    pw_blob.close();
    pw_cdsbp.close();
    pw_complexClass.close();
    pw_spaghettiCode.close();
    pw_fd.close();
    pw_blob_sequence.close();
    pw_cdsbp_sequence.close();
    pw_complexClass_sequence.close();
    pw_spaghettiCode_sequence.close();
    pw_fd_sequence.close();

    try {
      // Closing a PrintWriter already closed the FileWriter under it, so these calls have no
      // further effect.
      fw_blob.close();
      fw_cdsbp.close();
      fw_complexClass.close();
      fw_spaghettiCode.close();
      fw_fd.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }


  /**
   * Sequence-only variant: per project, each of the five smells gets its commit list from
   * relevantCommitsInSequences and is tagged with the file-level tags as well.
   */
  public void executeForSequences(String rootDirectory, String outputDirectory, String ecosystemDirectory) {
    FileWriter fw_blob = null,
        fw_cdsbp = null,
        fw_complexClass = null,
        fw_spaghettiCode = null,
        fw_fd = null;
    try {
      fw_blob = new FileWriter(outputDirectory + "/blob_tagged_sequence.csv");
      fw_cdsbp = new FileWriter(outputDirectory + "/cdsbp_tagged_sequence.csv");
      fw_complexClass = new FileWriter(outputDirectory + "/complexClass_tagged_sequence.csv");
      fw_spaghettiCode = new FileWriter(outputDirectory + "/spaghettiCode_tagged_sequence.csv");
      fw_fd = new FileWriter(outputDirectory + "/fd_tagged_sequence.csv");
    } catch (IOException e1) {
      throw new UncheckedIOException(e1);
    }

    PrintWriter pw_blob = new PrintWriter(fw_blob),
        pw_cdsbp = new PrintWriter(fw_cdsbp),
        pw_complexClass = new PrintWriter(fw_complexClass),
        pw_spaghettiCode = new PrintWriter(fw_spaghettiCode),
        pw_fd = new PrintWriter(fw_fd);

    File file = new File(rootDirectory);
    String[] directories = file.list(new FilenameFilter() {
      @Override
      public boolean accept(File current, String name) {
        return new File(current, name).isDirectory();
      }
    });

    Arrays.sort(directories, Collator.getInstance());

    // get projects and print data
    boolean title = true;
    // title stays true for the whole loop; the single header per writer comes from the titled set
    // checked in exportCommits.
    for (String dir : directories) {
      System.out.println("Project: " + dir);

      String repositoryPath = rootDirectory + dir + '/';
      String projectDirectory = outputDirectory + dir + '/';
      File projDirectory = new File(projectDirectory);
      projDirectory.mkdirs();

      repository = Main.init(repositoryPath, projectDirectory, "");

      //get blob commits in sequences
      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "blob");
      List<CommitFile> commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      // The blob list is read from commitsToTag.csv and consumed before the cdsbp call below
      // reuses that file name.
      tagCommitsForSequences(commitsToTag, title, pw_blob, ecosystemDirectory, dir);


      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "cdsbp");
      commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_cdsbp, ecosystemDirectory, dir);

      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "complex_class");
      commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_complexClass, ecosystemDirectory, dir);

      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "fd");
      commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_fd, ecosystemDirectory, dir);

      StatisticalAnalysis.relevantCommitsInSequences(projDirectory + "/bad_smell", "commitsToTag.csv", "spaghetti_code");
      commitsToTag = extractCommitFromFile(projDirectory + "/bad_smell/commitsToTag.csv");
      tagCommitsForSequences(commitsToTag, title, pw_spaghettiCode, ecosystemDirectory, dir);


      pw_blob.flush();
      pw_cdsbp.flush();
      pw_complexClass.flush();
      pw_spaghettiCode.flush();
      pw_fd.flush();
      //delete folders
      try {
        // Runs after all five smells are handled, since each of them reads from bad_smell.
        FileUtils.deleteDirectory(new File(projectDirectory + "work/"));
        FileUtils.deleteDirectory(new File(projectDirectory + "bad_smell/"));

      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    pw_blob.flush();
    pw_cdsbp.flush();
    pw_complexClass.flush();
    pw_spaghettiCode.flush();
    pw_fd.flush();


    pw_blob.close();
    pw_cdsbp.close();
    pw_complexClass.close();
    pw_spaghettiCode.close();
    pw_fd.close();

    try {
      fw_blob.close();
      fw_cdsbp.close();
      fw_complexClass.close();
      fw_spaghettiCode.close();
      fw_fd.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds one CommitFile per CSV line whose commit ID resolves in the current repository, keeping
   * the file order; a missing file gives an empty list instead of an error.
   */
  private List<CommitFile> extractCommitFromFile(String filename) {

    List<CommitFile> toReturn = new ArrayList<>();
    try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
      String line;

      while ((line = br.readLine()) != null) {
        System.out.println("Line: " + line);
        // A plain comma split, so fields must not themselves contain commas or the columns shift.
        String[] lineInfo = line.split(",");
        // Column 1 holds the commit ID and column 0 the file name, both with their double quotes
        // stripped; a line with fewer than two columns throws.
        String commitID = lineInfo[1].replace("\"", "");
        // An ID the repository cannot resolve is skipped, so one bad line does not stop the rest
        // of the file.
        Commit commit = repository.getCommitByID(commitID);
        if (commit == null) {
          continue;
        }
        CommitFile commitFile = new CommitFile();
        commitFile.setFile(lineInfo[0].replace("\"", ""));
        commitFile.setCommit(commit);

        toReturn.add(commitFile);
      }

    } catch (FileNotFoundException e) {
      // With the file missing, the caller prints "Size: 0" and writes no rows for that smell.
      System.out.println("Missing file!");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }

    return toReturn;
  }


  /**
   * Trend-only variant: for each project, the five *_trend_true.csv groups are tagged and written
   * to the five *_tagged.csv files.
   */
  public void execute(String rootDirectory, String outputDirectory, String ecosystemDirectory) {
    FileWriter fw_blob = null,
        fw_cdsbp = null,
        fw_complexClass = null,
        fw_spaghettiCode = null,
        fw_fd = null;
    try {
      fw_blob = new FileWriter(outputDirectory + "/blob_tagged.csv");
      fw_cdsbp = new FileWriter(outputDirectory + "/cdsbp_tagged.csv");
      fw_complexClass = new FileWriter(outputDirectory + "/complexClass_tagged.csv");
      fw_spaghettiCode = new FileWriter(outputDirectory + "/spaghettiCode_tagged.csv");
      fw_fd = new FileWriter(outputDirectory + "/fd_tagged.csv");
    } catch (IOException e1) {
      throw new UncheckedIOException(e1);
    }

    PrintWriter pw_blob = new PrintWriter(fw_blob),
        pw_cdsbp = new PrintWriter(fw_cdsbp),
        pw_complexClass = new PrintWriter(fw_complexClass),
        pw_spaghettiCode = new PrintWriter(fw_spaghettiCode),
        pw_fd = new PrintWriter(fw_fd);

    File file = new File(rootDirectory);
    String[] directories = file.list(new FilenameFilter() {
      @Override
      public boolean accept(File current, String name) {
        return new File(current, name).isDirectory();
      }
    });

    Arrays.sort(directories, Collator.getInstance());

    // get projects and print data
    boolean title = true;
    File[] trends = null;
    for (String dir : directories) {
      System.out.println("Project: " + dir);

      String repositoryPath = rootDirectory + dir + '/';
      String projectDirectory = outputDirectory + dir + '/';
      File projDirectory = new File(projectDirectory);
      projDirectory.mkdirs();

      // Loads the project whose commits the trend files below refer to; lookups in getCommitFile
      // depend on it.
      repository = Main.init(repositoryPath, projectDirectory, "");

      //get blob commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "blob_trend_true.csv");
      tagCommits(trends, title, pw_blob, ecosystemDirectory, dir);

      //get cdsbp commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "cdsbp_trend_true.csv");
      tagCommits(trends, title, pw_cdsbp, ecosystemDirectory, dir);

      //get complex_class commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "complexClass_trend_true.csv");
      tagCommits(trends, title, pw_complexClass, ecosystemDirectory, dir);

      //get spaghetti_code commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "spaghettiCode_trend_true.csv");
      tagCommits(trends, title, pw_spaghettiCode, ecosystemDirectory, dir);

      //get fd commits to tag
      trends = getFiles(projectDirectory + "/bad_smell/", "fd_trend_true.csv");
      tagCommits(trends, title, pw_fd, ecosystemDirectory, dir);

      pw_blob.flush();
      pw_cdsbp.flush();
      pw_complexClass.flush();
      pw_spaghettiCode.flush();
      pw_fd.flush();

      //delete folders
      try {
        FileUtils.deleteDirectory(new File(projectDirectory + "work/"));
        FileUtils.deleteDirectory(new File(projectDirectory + "bad_smell/"));

      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    pw_blob.flush();
    pw_cdsbp.flush();
    pw_complexClass.flush();
    pw_spaghettiCode.flush();
    pw_fd.flush();


    pw_blob.close();
    pw_cdsbp.close();
    pw_complexClass.close();
    pw_spaghettiCode.close();
    pw_fd.close();

    try {
      fw_blob.close();
      fw_cdsbp.close();
      fw_complexClass.close();
      fw_spaghettiCode.close();
      fw_fd.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns the trend files into resolved commits, tags each one in place on its Commit object, then
   * writes them all to pw.
   */
  private void tagCommits(File[] trends, boolean title, PrintWriter pw, String ecosystemDirectory, String system) {
    List<CommitFile> commitsToTag = getCommitsToTag(trends);

    // tag commits
    for (CommitFile commitFile : commitsToTag) {
      // A fresh map drops tags left from an earlier smell or pass, since the same Commit object
      // from the repository can be tagged more than once.
      commitFile.getCommit().setTags(new HashMap<String, String>());

      CommitGoal.tagCommit(commitFile.getCommit());

      Utility utility = new Utility();
      ProjectStatus.tagCommit(commitFile.getCommit(), utility.getReleasesFor(ecosystemDirectory, system));

      // NewComer receives the commit's position in the repository's commit list rather than the
      // commit itself.
      int index = repository.getCommits().indexOf(commitFile.getCommit());

      Experience experience = new Experience(repository);
      // The author's commit count is computed first and then turned into a string label by
      // getExperience.
      String experienceValue = experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(commitFile.getCommit().getAuthor(), commitFile.getCommit()));
      commitFile.getCommit().getTags().put("experience", experienceValue);

      NewComer newComer = new NewComer(repository);
      boolean newComerValue = newComer.isNewComer(commitFile.getCommit().getAuthor(), index);
      // Concatenation with "" stores the boolean as the text "true" or "false".
      commitFile.getCommit().getTags().put("newComer", newComerValue + "");

      Workload workload = new Workload(repository);
      // Like experience, the numeric workload is mapped to a string label before it is stored.
      String workloadValue = workload.getWorkload(workload.calculateWorkload(commitFile.getCommit()));
      commitFile.getCommit().getTags().put("workload", workloadValue);
    }

    // export the commits
    exportCommits(commitsToTag, title, pw);
  }

  /**
   * Same flow as tagCommits, but project status also receives the CommitFile, and two file-based
   * tags are added using the path found by findModifiedFile.
   */
  private void tagCommitsForSequences(List<CommitFile> commitsToTag, boolean title, PrintWriter pw, String
      ecosystemDirectory, String system) {

    System.out.println("Size: " + commitsToTag.size());

    // tag commits
    for (CommitFile commitFile : commitsToTag) {
      commitFile.getCommit().setTags(new HashMap<String, String>());
      // If no changed path matches, fileName is "" and that empty path is what the
      // experience-on-file and ownership calculations receive.
      String fileName = findModifiedFile(commitFile);

      CommitGoal.tagCommit(commitFile.getCommit());

      Utility utility = new Utility();
      // Release data is looked up per commit from ecosystemDirectory for this system.
      ProjectStatus.tagCommitForSequences(commitFile.getCommit(), utility.getReleasesFor(ecosystemDirectory, system), commitFile);

      int index = repository.getCommits().indexOf(commitFile.getCommit());

      Experience experience = new Experience(repository);
      String experienceValue = experience.getExperience(experience.calculateExperienceBasedOnNumberOfCommit(commitFile.getCommit().getAuthor(), commitFile.getCommit()));
      commitFile.getCommit().getTags().put("experience", experienceValue);

      // Reuses the Experience instance from above; this count is restricted to fileName and stored
      // under a separate key.
      experienceValue = experience.getExperience(experience.calculateExperience(fileName, commitFile.getCommit().getAuthor(), commitFile.getCommit()));
      commitFile.getCommit().getTags().put("experience-on-file", experienceValue);

      Ownership ownership = new Ownership(repository);
      // Ownership is judged at the commit's position in history, as for NewComer.
      boolean ownershipValue = ownership.isFileOwner(commitFile.getCommit().getAuthor(), fileName, index);
      commitFile.getCommit().getTags().put("ownership", ownershipValue + "");

      NewComer newComer = new NewComer(repository);
      boolean newComerValue = newComer.isNewComer(commitFile.getCommit().getAuthor(), index);
      commitFile.getCommit().getTags().put("newComer", newComerValue + "");

      Workload workload = new Workload(repository);
      String workloadValue = workload.getWorkload(workload.calculateWorkload(commitFile.getCommit()));
      commitFile.getCommit().getTags().put("workload", workloadValue);
    }

    // export the commits
    exportCommits(commitsToTag, title, pw);
  }

  /**
   * Maps the recorded artefact name to a real path among the commit's changes.
   */
  private String findModifiedFile(CommitFile commitFile) {

    // Only the text after the last '.' in the recorded file name is used, so for "a.b.Foo" the
    // first changed path named "Foo.java" is returned; with two such paths the change order
    // decides which one wins.
    String[] fileInfo = commitFile.getFile().split("\\.");
    String artefactName = fileInfo[fileInfo.length - 1];

    for (Change change : commitFile.getCommit().getChanges()) {
      // Prefixing "/" to both sides lets a bare "Foo.java" match while "src/BarFoo.java" does not,
      // because "/src/BarFoo.java" does not end with "/Foo.java".
      if (("/" + change.getFile().getPath()).endsWith("/" + artefactName + ".java")) {
        return change.getFile().getPath();
      }
    }

    // Empty string when no change matches; callers pass it on unchanged.
    return "";
  }

  /**
   * One candidate per trend file; files that give null are left out, so the list may be shorter
   * than trends and may be empty.
   */
  private List<CommitFile> getCommitsToTag(File[] trends) {
    List<CommitFile> commitsToTag = new ArrayList<CommitFile>();

    // Order follows listFiles, which gives no ordering guarantee, so row order within a smell may
    // vary between runs.
    for (File file : trends) {
      CommitFile commitFile = getCommitFile(file);
      if (commitFile != null) {
        commitsToTag.add(commitFile);
      }
    }

    return commitsToTag;
  }

  /**
   * Reads only the first line of a trend file and returns null when that line is absent, lacks
   * ";true;", or names a commit the repository cannot resolve.
   */
  private CommitFile getCommitFile(File file) {

    CommitFile commitFile = null;
    try {

      BufferedReader br = new BufferedReader(new FileReader(file));
      String line;

      // For a first line like "Foo;x;true;abc123", the file is "Foo" (column 0) and the commit ID
      // is "abc123" (last column).
      if (((line = br.readLine()) != null) && (line.contains(";true;"))) {
        // if there is a commit
        String[] lineInfo = line.split(";");
        String commitID = lineInfo[lineInfo.length - 1];
        // As in extractCommitFromFile, a commit the repository cannot resolve is skipped.
        Commit commit = repository.getCommitByID(commitID);
        if (commit != null) {
          commitFile = new CommitFile();
          commitFile.setFile(lineInfo[0]);
          commitFile.setCommit(commit);
        }
      }

      br.close();

    } catch (Exception e) {
      System.out.println("Missing file!");
    }

    return commitFile;
  }

  /**
   * Writes rows in list order; when the list is empty, nothing is written and the header stays
   * pending for a later call on the same writer.
   */
  private void exportCommits(List<CommitFile> commitsToTag, boolean title, PrintWriter pw) {

    // The header is written only when title is true, and only before the first commit written to
    // pw, so it comes from the first project that yields a commit for that smell and every later
    // project appends rows under the same header.
    boolean isFirstLine = title && !titled.contains(pw);
    for (CommitFile commitFile : commitsToTag) {

      String line = "";
      if (isFirstLine) {

        String firstLine = "file,commitID";

        // Header columns follow the first commit's tag map in HashMap iteration order.
        for (Map.Entry<String, String> entry : commitFile.getCommit().getTags().entrySet()) {
          firstLine += "," + entry.getKey();
        }

        firstLine += ",commitMessage";

        // Recording pw marks this writer as having a header, so calls for later projects start
        // directly with data rows.
        pw.println(firstLine);
        titled.add(pw);
        isFirstLine = false;
      }

      // File name and hash are written unquoted, so a comma inside either would add a column.
      line = commitFile.getFile() + "," + commitFile.getCommit().getCommitHash();

      // Each row lists its own map's values, which line up with the header only while every map
      // yields its keys in the same order as the first commit's.
      for (Map.Entry<String, String> entry : commitFile.getCommit().getTags().entrySet()) {
        line += "," + entry.getValue();
      }

      // Commas and line breaks in the message become spaces, so the message stays one last column
      // on one line.
      line += "," + (commitFile.getCommit().getSubject() + " " + commitFile.getCommit().getBody()).replaceAll("[,\\s]+", " ");

      // One line per commit: file, hash, one value per tag, then the flattened message.
      pw.println(line);
    }
  }

  /**
   * Filters on a substring match, not a true suffix, so any name containing the pattern is
   * accepted.
   */
  private File[] getFiles(String directory, final String suffix) {
    File dir = new File(directory);
    File[] files = dir.listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.contains(suffix);
      }
    });

    // listFiles returns null when the directory is missing or unreadable; an empty array lets
    // callers loop over zero files.
    if (files != null) {
      return files;
    }

    return new File[0];
  }

}
