package it.unisa.scam14.main;

import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;

import it.unisa.scam14.beans.ClassArtifact;
import it.unisa.scam14.beans.MethodArtifact;
import it.unisa.scam14.main.SourceModel.TypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the entry point of the outside smell-detection tool: measures every class and
 * method of a working copy (see SourceModel) and applies the smell rules below to the metrics.
 */
public class Main {

	/** Blob (god class): LCOM, NOM + NOA and LOC all at least these. */
	public static final int BLOB_MIN_LCOM = 100;
	public static final int BLOB_MIN_MEMBERS = 20;
	public static final int BLOB_MIN_LOC = 200;
	/** Class data should be private: at least this many public attributes (NOPA). */
	public static final int CDSBP_MIN_NOPA = 3;
	/** Complex class: WMC at least this. */
	public static final int COMPLEX_CLASS_MIN_WMC = 50;
	/** Long method: LOC at least this; spaghetti code uses the same length. */
	public static final int LONG_METHOD_MIN_LOC = 50;
	/** Functional decomposition: a class without superclass or subclasses, with at most this many methods and a procedural name. */
	public static final int FD_MAX_METHODS = 3;
	public static final String[] FD_VERBS = { "Calculate", "Compute", "Create", "Do", "Execute", "Handle", "Make",
			"Manage", "Perform", "Process", "Run" };

	public static final String BLOB = "blob";
	public static final String CDSBP = "cdsbp";
	public static final String COMPLEX_CLASS = "complex_class";
	public static final String SPAGHETTI_CODE = "spaghetti_code";
	public static final String FD = "fd";
	public static final String LONG_METHOD = "long_method";
	public static final String FEATURE_ENVY = "feature_envy";
	public static final String MISPLACED_CLASS = "misplaced_class";

	private final SourceModel model = new SourceModel();

	public Main() {
	}

	/**
	 * Analyses every .java file below the folder and appends one entry to the artefact of each
	 * class and method found (looked up by name through classPaths / methodPaths, which list the
	 * artefacts' names in the same order, or added to both): the metrics, the flags, the times and
	 * the hash. smellType selects one smell (blob, cdsbp, complex_class, spaghetti_code, fd,
	 * long_method, feature_envy, misplaced_class), empty for all; the flags of the others are
	 * false. The snapshot index only labels the progress line.
	 */
	public void computeRules(String workingDirectory, int snapshotIndex, long authorTime, long committerTime, String commitHash, ArrayList<ClassArtifact> classArtifacts, ArrayList<MethodArtifact> methodArtifacts, ArrayList<String> classPaths, ArrayList<String> methodPaths, String smellType) {
		model.load(new File(workingDirectory));
		System.out.println("Snapshot " + snapshotIndex + ": " + model.types.size() + " classes");
		Map<String, Integer> classIndex = indexOf(classPaths);
		Map<String, Integer> methodIndex = indexOf(methodPaths);

		for (TypeInfo type : model.types.values()) {
			List<MethodDeclaration> methods = type.declaration.getMethods();
			boolean isInterface = type.declaration instanceof ClassOrInterfaceDeclaration
					&& ((ClassOrInterfaceDeclaration) type.declaration).isInterface();
			int loc = model.loc(type.declaration, type.file);
			int lcom = model.lcom(type);
			int wmc = 0;
			boolean longMethodWithoutParameters = false;
			for (MethodDeclaration method : methods) {
				wmc += SourceModel.cyclomaticComplexity(method);
				longMethodWithoutParameters |= method.getParameters().isEmpty()
						&& model.loc(method, type.file) >= LONG_METHOD_MIN_LOC;
			}
			int nom = methods.size();
			int noa = SourceModel.attributes(type, false);
			int nopa = SourceModel.attributes(type, true);
			int noc = model.noc(type);

			ClassArtifact artifact = find(classArtifacts, classIndex, type.name);
			if (artifact == null) {
				artifact = new ClassArtifact(type.name, type.packageName);
				classArtifacts.add(artifact);
				classPaths.add(type.name);
				classIndex.put(type.name, classArtifacts.size() - 1);
			}
			artifact.getLoc().add(loc);
			artifact.getLcom().add(lcom);
			artifact.getWmc().add(wmc);
			artifact.getRfc().add(model.rfc(type));
			artifact.getCbo().add(model.coupledTypes(type, type.declaration).size());
			artifact.getNom().add(nom);
			artifact.getNoa().add(noa);
			artifact.getNopa().add(nopa);
			artifact.getDit().add(model.dit(type));
			artifact.getNoc().add(noc);
			artifact.getIsGodClass().add(selected(smellType, BLOB) && isBlob(lcom, nom + noa, loc));
			artifact.getIsCdsbp().add(selected(smellType, CDSBP) && isCdsbp(nopa));
			artifact.getIsComplexClass().add(selected(smellType, COMPLEX_CLASS) && isComplexClass(wmc));
			artifact.getIsSpaghettiCode().add(selected(smellType, SPAGHETTI_CODE) && !isInterface && !type.hasSuperclass
					&& longMethodWithoutParameters);
			artifact.getIsFunctionalDecomposition().add(selected(smellType, FD) && !isInterface
					&& type.declaration instanceof ClassOrInterfaceDeclaration
					&& isFunctionalDecomposition(type.simpleName, type.hasSuperclass, noc, nom));
			addPackageUses(artifact, type, selected(smellType, MISPLACED_CLASS));
			artifact.getAuthorTime().add(authorTime);
			artifact.getCommitterTime().add(committerTime);
			artifact.getCommitHash().add(commitHash);

			for (MethodDeclaration method : methods) {
				String name = methodName(type.name, method);
				MethodArtifact methodArtifact = find(methodArtifacts, methodIndex, name);
				if (methodArtifact == null) {
					methodArtifact = new MethodArtifact(name, type.name);
					methodArtifacts.add(methodArtifact);
					methodPaths.add(name);
					methodIndex.put(name, methodArtifacts.size() - 1);
				}
				int methodLoc = model.loc(method, type.file);
				methodArtifact.getLoc().add(methodLoc);
				methodArtifact.getNop().add(method.getParameters().size());
				methodArtifact.getCc().add(SourceModel.cyclomaticComplexity(method));
				methodArtifact.getCbo().add(model.coupledTypes(type, method).size());
				methodArtifact.getIsLongMethod().add(selected(smellType, LONG_METHOD) && isLongMethod(methodLoc));
				addMemberUses(methodArtifact, type, method, selected(smellType, FEATURE_ENVY));
				methodArtifact.getAuthorTime().add(authorTime);
				methodArtifact.getCommitterTime().add(committerTime);
				methodArtifact.getCommitHash().add(commitHash);
			}
		}
	}

	static boolean isBlob(int lcom, int members, int loc) {
		return lcom >= BLOB_MIN_LCOM && members >= BLOB_MIN_MEMBERS && loc >= BLOB_MIN_LOC;
	}

	static boolean isCdsbp(int nopa) {
		return nopa >= CDSBP_MIN_NOPA;
	}

	static boolean isComplexClass(int wmc) {
		return wmc >= COMPLEX_CLASS_MIN_WMC;
	}

	static boolean isLongMethod(int loc) {
		return loc >= LONG_METHOD_MIN_LOC;
	}

	/** A verb from FD_VERBS that is the whole name or is followed by a capital: "ComputeTotals". */
	static boolean isFunctionalDecomposition(String simpleName, boolean hasSuperclass, int noc, int nom) {
		if (hasSuperclass || noc > 0 || nom > FD_MAX_METHODS) {
			return false;
		}
		for (String verb : FD_VERBS) {
			if (simpleName.startsWith(verb)
					&& (simpleName.length() == verb.length() || Character.isUpperCase(simpleName.charAt(verb.length())))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Feature envy: the method uses the members of one other analysed class more often than those
	 * of its own (ties go to the first class by name).
	 */
	private void addMemberUses(MethodArtifact artifact, TypeInfo type, MethodDeclaration method, boolean selected) {
		Map<String, Integer> uses = model.memberUses(type, method);
		int own = uses.getOrDefault(type.name, 0);
		String envied = "";
		int enviedUses = 0;
		for (Map.Entry<String, Integer> use : uses.entrySet()) {
			if (!use.getKey().equals(type.name) && use.getValue() > enviedUses) {
				envied = use.getKey();
				enviedUses = use.getValue();
			}
		}
		artifact.getIsFeatureEnvy().add(selected && enviedUses > own);
		artifact.getEnviedClass().add(envied);
		artifact.getOwnClassUses().add(own);
		artifact.getEnviedClassUses().add(enviedUses);
	}

	/**
	 * Misplaced class: the class uses more analysed classes of one other package than of its own
	 * (ties go to the first package by name).
	 */
	private void addPackageUses(ClassArtifact artifact, TypeInfo type, boolean selected) {
		Map<String, Integer> uses = new TreeMap<String, Integer>();
		for (String used : model.coupledTypes(type, type.declaration)) {
			TypeInfo usedType = model.types.get(used);
			if (usedType != null) {
				uses.merge(usedType.packageName, 1, Integer::sum);
			}
		}
		int own = uses.getOrDefault(type.packageName, 0);
		String envied = "";
		int enviedUses = 0;
		for (Map.Entry<String, Integer> use : uses.entrySet()) {
			if (!use.getKey().equals(type.packageName) && use.getValue() > enviedUses) {
				envied = use.getKey();
				enviedUses = use.getValue();
			}
		}
		artifact.getIsMisplacedClass().add(selected && enviedUses > own);
		artifact.getEnviedPackage().add(envied);
		artifact.getOwnPackageUses().add(own);
		artifact.getEnviedPackageUses().add(enviedUses);
	}

	/** "a.b.C.m(int-String[])": the parameter types without type arguments, joined by "-". */
	static String methodName(String className, MethodDeclaration method) {
		List<String> parameters = new ArrayList<String>();
		for (Parameter parameter : method.getParameters()) {
			parameters.add(SourceModel.typeName(parameter.getType()) + (parameter.isVarArgs() ? "..." : ""));
		}
		return className + "." + method.getNameAsString() + "(" + String.join("-", parameters) + ")";
	}

	private static boolean selected(String smellType, String smell) {
		return smellType.isEmpty() || smellType.equalsIgnoreCase(smell);
	}

	private static Map<String, Integer> indexOf(List<String> names) {
		Map<String, Integer> index = new HashMap<String, Integer>();
		for (int i = 0; i < names.size(); i++) {
			index.putIfAbsent(names.get(i), i);
		}
		return index;
	}

	private static <A> A find(List<A> artifacts, Map<String, Integer> index, String name) {
		Integer position = index.get(name);
		return position == null ? null : artifacts.get(position);
	}
}
