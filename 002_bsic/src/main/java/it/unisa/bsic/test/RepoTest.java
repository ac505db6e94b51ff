/*
 * Loads a saved repository snapshot, looks up one commit by its identifier, and prints the added,
 * removed and modified line numbers of each file that commit changed, computed against a working
 * copy. Test builds and saves that kind of snapshot, so a snapshot must exist before TestCommit
 * can read it.
 */
package it.unisa.bsic.test;

import it.unisa.bsic.algorithm.Process;
import it.unisa.bsic.bean.Change;
import it.unisa.bsic.bean.Commit;
import it.unisa.bsic.source.Git;
import it.unisa.bsic.versioning.GitRepository;

import java.io.File;
import java.util.List;

public class RepoTest {
    public static void main(String[] args) {
        // Only the commit printout runs here; Test is never called, so the snapshot file must
        // already be on disk.
        TestCommit("/home/scratch/researcher/pde/gitRepository.data");
    }

    /**
     * outputDirectory is joined without a separator, so it must end with '/' or the snapshot lands
     * beside the intended directory.
     */
    public static void Test(String repositoryName , String outputDirectory) {
        Process process = new Process();
        process.initGitRepository(repositoryName);
        // The save must come after initGitRepository, because it writes the repository state that
        // call built.
        process.saveGitRepository(outputDirectory + "gitRepository.data");
    }

    public static  void TestCommit(String repositoryDataFile) {
        Process process = new Process();
        // Loads a previously saved repository snapshot instead of re-reading history.
        process.initGitRepositoryFromFile(repositoryDataFile);
        GitRepository repo = process.getGitRepository();
        String id = "1917bc44ca312c1792a8467b6288607a65b3d61e";
        Commit commit = repo.getCommitByID(id);
        repo.printCommit(commit);
        // The commit comes from the snapshot, but its changes are worked out against this
        // checked-out directory.
        File f = new File("/home/scratch/researcher/projects/bsic/repositories/eclipse/eclipse.pde.ui");
        List<Change> changes = Git.generateChanges(f, commit);
        // The count comes first, then one block per file with three space-separated lists; an
        // empty list prints only its label.
        System.out.println("\n\nSize: " + changes.size());
        for (Change c : changes) {
            System.out.println("\n\nFile: " + c.getFile().getPath());
            System.out.print("Added Lines: ");
            for (Integer lineNumber : c.getAddedlines())
                System.out.print(lineNumber + " ");
            System.out.print("\nRemoved Lines: ");
            for (Integer lineNumber : c.getRemovedlines())
                System.out.print(lineNumber + " ");
            System.out.print("\nModified Lines: ");
            for (Integer lineNumber : c.getModifiedlines())
                System.out.print(lineNumber + " ");
        }
    }
}
