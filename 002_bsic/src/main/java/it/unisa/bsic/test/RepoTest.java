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
        TestCommit("/home/scratch/researcher/pde/gitRepository.data");
    }

    /**
     * outPutFile is used as a directory prefix and joined without a separator, so it must end with
     * '/' or the snapshot lands beside the intended directory.
     */
    public static void Test(String repositoryName , String outPutFile) {
        Process process = new Process();
        process.initGitRepository(repositoryName);
        process.saveGitRepository(outPutFile + "gitRepository.data");
    }

    public static  void TestCommit(String outPutFile) {
        Process process = new Process();
        // Loads a previously saved repository snapshot instead of re-reading history; outPutFile
        // here is the full path of the saved file, not a prefix.
        process.initGitRepositoryFromFile(outPutFile);
        GitRepository repo = process.getGitRepository();
        String id = "1917bc44ca312c1792a8467b6288607a65b3d61e";
        Commit commit = repo.getCommitByID(id);
        repo.printCommit(commit);
        File f = new File("/home/scratch/researcher/projects/bsic/repositories/eclipse/eclipse.pde.ui");
        // Changes are generated against the checkout at f, which must be the repository the
        // snapshot was built from or the commit ID will not match.
        List<Change> l = Git.generateChanges(f, commit);
        System.out.println("\n\nSize: " + l.size());
        for (Change c : l) {
            System.out.println("\n\nFile: " + c.getFile().getPath());
            System.out.print("Added Lines: ");
            // Added, removed and modified line numbers print as three separate lists per file; an
            // empty list leaves just its label.
            for (Integer ll : c.getAddedlines())
                System.out.print(ll + " ");
            System.out.print("\nRemoved Lines: ");
            for (Integer ll : c.getRemovedlines())
                System.out.print(ll + " ");
            System.out.print("\nModified Lines: ");
            for (Integer ll : c.getModifiedlines())
                System.out.print(ll + " ");
        }
    }
}
