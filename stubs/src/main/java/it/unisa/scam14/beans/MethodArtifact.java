package it.unisa.scam14.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the method bean of the outside smell-detection tool: one method, named by its
 * class's fully qualified name, ".", the method name and its parameter types in brackets, with
 * one entry in every list per analysed snapshot that held it.
 */
public class MethodArtifact {

	private String name;
	private String className;

	private List<Boolean> isLongMethod = new ArrayList<Boolean>();
	private List<Boolean> isFeatureEnvy = new ArrayList<Boolean>();

	private List<Integer> loc = new ArrayList<Integer>();
	private List<Integer> nop = new ArrayList<Integer>();
	private List<Integer> cc = new ArrayList<Integer>();
	private List<Integer> cbo = new ArrayList<Integer>();

	/** The other analysed class whose members the method uses most ("" when none). */
	private List<String> enviedClass = new ArrayList<String>();
	/** How many times the method uses members of its own class. */
	private List<Integer> ownClassUses = new ArrayList<Integer>();
	/** How many times the method uses members of the envied class. */
	private List<Integer> enviedClassUses = new ArrayList<Integer>();

	private List<Long> authorTime = new ArrayList<Long>();
	private List<Long> committerTime = new ArrayList<Long>();
	private List<String> commitHash = new ArrayList<String>();

	public MethodArtifact(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	/** The fully qualified name of the method's class. */
	public String getClassName() {
		return className;
	}

	public List<Boolean> getIsLongMethod() {
		return isLongMethod;
	}

	public List<Boolean> getIsFeatureEnvy() {
		return isFeatureEnvy;
	}

	public List<Integer> getLoc() {
		return loc;
	}

	public List<Integer> getNop() {
		return nop;
	}

	public List<Integer> getCc() {
		return cc;
	}

	public List<Integer> getCbo() {
		return cbo;
	}

	public List<String> getEnviedClass() {
		return enviedClass;
	}

	public List<Integer> getOwnClassUses() {
		return ownClassUses;
	}

	public List<Integer> getEnviedClassUses() {
		return enviedClassUses;
	}

	public List<Long> getAuthorTime() {
		return authorTime;
	}

	public List<Long> getCommitterTime() {
		return committerTime;
	}

	public List<String> getCommitHash() {
		return commitHash;
	}
}
