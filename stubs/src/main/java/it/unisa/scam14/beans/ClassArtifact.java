package it.unisa.scam14.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the class bean of the outside smell-detection tool: one class, named by its fully
 * qualified name, with one entry in every list per analysed snapshot that held it (the same index
 * selects the same snapshot in every list).
 */
public class ClassArtifact {

	private String name;
	private String packageName;

	private List<Boolean> isGodClass = new ArrayList<Boolean>();
	private List<Boolean> isCdsbp = new ArrayList<Boolean>();
	private List<Boolean> isComplexClass = new ArrayList<Boolean>();
	private List<Boolean> isSpaghettiCode = new ArrayList<Boolean>();
	private List<Boolean> isFunctionalDecomposition = new ArrayList<Boolean>();
	private List<Boolean> isMisplacedClass = new ArrayList<Boolean>();

	private List<Integer> loc = new ArrayList<Integer>();
	private List<Integer> lcom = new ArrayList<Integer>();
	private List<Integer> wmc = new ArrayList<Integer>();
	private List<Integer> rfc = new ArrayList<Integer>();
	private List<Integer> cbo = new ArrayList<Integer>();
	private List<Integer> nom = new ArrayList<Integer>();
	private List<Integer> noa = new ArrayList<Integer>();
	private List<Integer> nopa = new ArrayList<Integer>();
	private List<Integer> dit = new ArrayList<Integer>();
	private List<Integer> noc = new ArrayList<Integer>();

	/** The other package whose analysed classes this class uses most ("" when none). */
	private List<String> enviedPackage = new ArrayList<String>();
	/** How many analysed classes of its own package the class uses. */
	private List<Integer> ownPackageUses = new ArrayList<Integer>();
	/** How many analysed classes of the envied package the class uses. */
	private List<Integer> enviedPackageUses = new ArrayList<Integer>();

	private List<Long> authorTime = new ArrayList<Long>();
	private List<Long> committerTime = new ArrayList<Long>();
	private List<String> commitHash = new ArrayList<String>();

	public ClassArtifact(String name, String packageName) {
		this.name = name;
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	/** The class's package ("" for the default package). */
	public String getPackageName() {
		return packageName;
	}

	public List<Boolean> getIsGodClass() {
		return isGodClass;
	}

	public List<Boolean> getIsCdsbp() {
		return isCdsbp;
	}

	public List<Boolean> getIsComplexClass() {
		return isComplexClass;
	}

	public List<Boolean> getIsSpaghettiCode() {
		return isSpaghettiCode;
	}

	public List<Boolean> getIsFunctionalDecomposition() {
		return isFunctionalDecomposition;
	}

	public List<Boolean> getIsMisplacedClass() {
		return isMisplacedClass;
	}

	public List<Integer> getLoc() {
		return loc;
	}

	public List<Integer> getLcom() {
		return lcom;
	}

	public List<Integer> getWmc() {
		return wmc;
	}

	public List<Integer> getRfc() {
		return rfc;
	}

	public List<Integer> getCbo() {
		return cbo;
	}

	public List<Integer> getNom() {
		return nom;
	}

	public List<Integer> getNoa() {
		return noa;
	}

	public List<Integer> getNopa() {
		return nopa;
	}

	public List<Integer> getDit() {
		return dit;
	}

	public List<Integer> getNoc() {
		return noc;
	}

	public List<String> getEnviedPackage() {
		return enviedPackage;
	}

	public List<Integer> getOwnPackageUses() {
		return ownPackageUses;
	}

	public List<Integer> getEnviedPackageUses() {
		return enviedPackageUses;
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
