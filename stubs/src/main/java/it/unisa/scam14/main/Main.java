package it.unisa.scam14.main;

import it.unisa.scam14.beans.ClassArtifact;
import it.unisa.scam14.beans.MethodArtifact;
import java.util.ArrayList;

public class Main {

	public Main() {
	}

	public void computeRules(String workingDirectory, int snapshotIndex, long authorTime, long committerTime, String commitHash, ArrayList<ClassArtifact> classArtifacts, ArrayList<MethodArtifact> methodArtifacts, ArrayList<String> classPaths, ArrayList<String> methodPaths, String type) {
		throw new UnsupportedOperationException("issue B");
	}
}
