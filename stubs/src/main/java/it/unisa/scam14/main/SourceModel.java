package it.unisa.scam14.main;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.ConditionalExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.ThisExpr;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.DoStmt;
import com.github.javaparser.ast.stmt.ForEachStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.LocalClassDeclarationStmt;
import com.github.javaparser.ast.stmt.SwitchEntry;
import com.github.javaparser.ast.stmt.WhileStmt;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;

import it.unisa.scam14.utility.FileUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Part of the stand-in for the outside smell-detection tool: the analysed sources of one working
 * copy (parsed with JavaParser) and the metrics of their classes and methods. Names are resolved
 * without a symbol solver: a type name is found through the file's own types, its imports, its
 * package and its wildcard imports among the analysed classes; a member use is found through the
 * declared type of the variable, parameter or field it is called on.
 */
class SourceModel {

	/** One parsed file: its unit, which lines hold code, and how its type names resolve. */
	static class SourceFile {
		CompilationUnit unit;
		boolean[] codeLines;
		String packageName = "";
		Map<String, String> fileTypes = new HashMap<String, String>();
		Map<String, String> imports = new HashMap<String, String>();
		List<String> wildcardImports = new ArrayList<String>();
	}

	/** One analysed class (top-level or member type). */
	static class TypeInfo {
		String name;
		String simpleName;
		String packageName;
		TypeDeclaration<?> declaration;
		SourceFile file;
		String parent;
		boolean hasSuperclass;
		Map<String, String> fieldTypes = new LinkedHashMap<String, String>();
		Set<String> methodNames = new HashSet<String>();
		Set<String> typeParameters = new HashSet<String>();
	}

	/** Parsed files kept between snapshots, keyed by path, reused while the content is the same. */
	private final Map<String, String> contents = new HashMap<String, String>();
	private final Map<String, SourceFile> parsed = new HashMap<String, SourceFile>();
	private final JavaParser parser = new JavaParser(
			new ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_21).setAttributeComments(false));

	/** The analysed classes by name, in the order of their files and declarations. */
	Map<String, TypeInfo> types = new LinkedHashMap<String, TypeInfo>();
	/** The number of direct subclasses of each analysed class. */
	private Map<String, Integer> children = new HashMap<String, Integer>();

	/**
	 * Parses every .java file below the folder (a file that cannot be parsed is reported and left
	 * out) and links every class to its superclass among them.
	 */
	void load(File directory) {
		types = new LinkedHashMap<String, TypeInfo>();
		Set<String> present = new HashSet<String>();
		for (File javaFile : FileUtility.listJavaFiles(directory)) {
			String path = javaFile.getAbsolutePath();
			present.add(path);
			String content;
			try {
				content = FileUtility.readFile(path);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			if (!content.equals(contents.get(path))) {
				contents.put(path, content);
				parsed.put(path, parse(content, path));
			}
			SourceFile file = parsed.get(path);
			if (file != null) {
				for (TypeDeclaration<?> declaration : file.unit.getTypes()) {
					addType(file, declaration, file.packageName.isEmpty() ? "" : file.packageName + ".");
				}
			}
		}
		contents.keySet().retainAll(present);
		parsed.keySet().retainAll(present);
		children = new HashMap<String, Integer>();
		for (TypeInfo type : types.values()) {
			if (type.declaration instanceof ClassOrInterfaceDeclaration) {
				ClassOrInterfaceDeclaration declaration = (ClassOrInterfaceDeclaration) type.declaration;
				if (declaration.getExtendedTypes().isNonEmpty()) {
					type.hasSuperclass = !declaration.isInterface();
					type.parent = resolve(declaration.getExtendedTypes(0).getNameWithScope(), type.file);
					if (type.parent != null) {
						children.merge(type.parent, 1, Integer::sum);
					}
				}
			}
		}
	}

	private SourceFile parse(String content, String path) {
		ParseResult<CompilationUnit> result = parser.parse(content);
		if (!result.isSuccessful() || !result.getResult().isPresent()) {
			System.out.println("Cannot parse " + path + ": " + result.getProblems());
			return null;
		}
		SourceFile file = new SourceFile();
		file.unit = result.getResult().get();
		file.codeLines = codeLines(content);
		file.unit.getPackageDeclaration().ifPresent(p -> file.packageName = p.getNameAsString());
		for (ImportDeclaration declaration : file.unit.getImports()) {
			String name = declaration.getNameAsString();
			if (declaration.isAsterisk()) {
				file.wildcardImports.add(name);
			} else if (!declaration.isStatic()) {
				file.imports.put(name.substring(name.lastIndexOf('.') + 1), name);
			}
		}
		return file;
	}

	private void addType(SourceFile file, TypeDeclaration<?> declaration, String prefix) {
		if (declaration.isAnnotationDeclaration()) {
			return;
		}
		TypeInfo type = new TypeInfo();
		type.simpleName = declaration.getNameAsString();
		type.name = prefix + type.simpleName;
		type.packageName = file.packageName;
		type.declaration = declaration;
		type.file = file;
		if (types.containsKey(type.name)) {
			return;
		}
		types.put(type.name, type);
		file.fileTypes.putIfAbsent(type.simpleName, type.name);
		for (FieldDeclaration field : declaration.getFields()) {
			for (VariableDeclarator variable : field.getVariables()) {
				type.fieldTypes.put(variable.getNameAsString(), typeName(variable.getType()));
			}
		}
		for (MethodDeclaration method : declaration.getMethods()) {
			type.methodNames.add(method.getNameAsString());
		}
		for (TypeParameter parameter : declaration.findAll(TypeParameter.class)) {
			type.typeParameters.add(parameter.getNameAsString());
		}
		for (BodyDeclaration<?> member : declaration.getMembers()) {
			if (member instanceof TypeDeclaration) {
				addType(file, (TypeDeclaration<?>) member, type.name + ".");
			}
		}
	}

	/**
	 * The analysed class a type name written in the file stands for, or null.
	 */
	String resolve(String written, SourceFile file) {
		if (types.containsKey(written)) {
			return written;
		}
		int dot = written.indexOf('.');
		String first = dot < 0 ? written : written.substring(0, dot);
		String rest = dot < 0 ? "" : written.substring(dot);
		List<String> candidates = new ArrayList<String>();
		candidates.add(file.fileTypes.get(first));
		candidates.add(file.imports.get(first));
		candidates.add(file.packageName.isEmpty() ? first : file.packageName + "." + first);
		for (String wildcard : file.wildcardImports) {
			candidates.add(wildcard + "." + first);
		}
		for (String candidate : candidates) {
			if (candidate != null && types.containsKey(candidate + rest)) {
				return candidate + rest;
			}
		}
		return null;
	}

	/** A parameter or field type as written, without type arguments: "Map.Entry", "int[]". */
	static String typeName(Type type) {
		if (type instanceof ArrayType) {
			return typeName(((ArrayType) type).getComponentType()) + "[]";
		}
		if (type instanceof ClassOrInterfaceType) {
			return ((ClassOrInterfaceType) type).getNameWithScope();
		}
		return type.asString();
	}

	// ---------------------------------------------------------------- metrics

	/** Non-blank, non-comment lines of the node. */
	int loc(Node node, SourceFile file) {
		int count = 0;
		int begin = node.getBegin().get().line;
		int end = node.getEnd().get().line;
		for (int line = begin; line <= end && line < file.codeLines.length; line++) {
			if (file.codeLines[line]) {
				count++;
			}
		}
		return count;
	}

	/** 1 plus one for each branch: if, loop, catch, case label, ?:, && and ||. */
	static int cyclomaticComplexity(Node node) {
		int complexity = 1;
		complexity += node.findAll(IfStmt.class).size() + node.findAll(ForStmt.class).size()
				+ node.findAll(ForEachStmt.class).size() + node.findAll(WhileStmt.class).size()
				+ node.findAll(DoStmt.class).size() + node.findAll(CatchClause.class).size()
				+ node.findAll(ConditionalExpr.class).size();
		for (BinaryExpr binary : node.findAll(BinaryExpr.class)) {
			if (binary.getOperator() == BinaryExpr.Operator.AND || binary.getOperator() == BinaryExpr.Operator.OR) {
				complexity++;
			}
		}
		for (SwitchEntry entry : node.findAll(SwitchEntry.class)) {
			complexity += entry.getLabels().size();
		}
		return complexity;
	}

	/** Number of fields; with onlyPublic, the public ones that are not constants. */
	static int attributes(TypeInfo type, boolean onlyPublic) {
		int count = 0;
		boolean isInterface = type.declaration instanceof ClassOrInterfaceDeclaration
				&& ((ClassOrInterfaceDeclaration) type.declaration).isInterface();
		for (FieldDeclaration field : type.declaration.getFields()) {
			boolean constant = field.hasModifier(Modifier.Keyword.STATIC) && field.hasModifier(Modifier.Keyword.FINAL);
			if (!onlyPublic || (field.hasModifier(Modifier.Keyword.PUBLIC) && !constant && !isInterface)) {
				count += field.getVariables().size();
			}
		}
		return count;
	}

	/** The methods declared and the distinct methods called (by name and number of arguments). */
	int rfc(TypeInfo type) {
		Set<String> responses = new HashSet<String>();
		for (MethodDeclaration method : type.declaration.getMethods()) {
			responses.add(method.getNameAsString() + "/" + method.getParameters().size());
		}
		for (MethodCallExpr call : owned(type, MethodCallExpr.class)) {
			responses.add(call.getNameAsString() + "/" + call.getArguments().size());
		}
		return responses.size();
	}

	/** The distinct classes the node refers to, other than the class itself and type parameters. */
	Set<String> coupledTypes(TypeInfo type, Node node) {
		Set<String> coupled = new HashSet<String>();
		for (ClassOrInterfaceType used : node.findAll(ClassOrInterfaceType.class)) {
			if (owner(used) == type.declaration && !type.typeParameters.contains(used.getNameAsString())) {
				String resolved = resolve(used.getNameWithScope(), type.file);
				coupled.add(resolved == null ? used.getNameWithScope() : resolved);
			}
		}
		Map<Node, Set<String>> locals = new IdentityHashMap<Node, Set<String>>();
		for (NameExpr name : node.findAll(NameExpr.class)) {
			String resolved = staticScope(type, name, locals);
			if (resolved != null && owner(name) == type.declaration) {
				coupled.add(resolved);
			}
		}
		coupled.remove(type.name);
		return coupled;
	}

	/**
	 * CK's lack of cohesion: the pairs of methods that use no field in common less the pairs that
	 * share one, at least 0.
	 */
	int lcom(TypeInfo type) {
		List<Set<String>> used = new ArrayList<Set<String>>();
		for (MethodDeclaration method : type.declaration.getMethods()) {
			Set<String> fields = new HashSet<String>();
			Set<String> locals = localNames(method);
			for (NameExpr name : method.findAll(NameExpr.class)) {
				if (type.fieldTypes.containsKey(name.getNameAsString()) && !locals.contains(name.getNameAsString())) {
					fields.add(name.getNameAsString());
				}
			}
			for (FieldAccessExpr access : method.findAll(FieldAccessExpr.class)) {
				if (access.getScope() instanceof ThisExpr && type.fieldTypes.containsKey(access.getNameAsString())) {
					fields.add(access.getNameAsString());
				}
			}
			used.add(fields);
		}
		int disjoint = 0;
		int sharing = 0;
		for (int i = 0; i < used.size(); i++) {
			for (int j = i + 1; j < used.size(); j++) {
				Set<String> common = new HashSet<String>(used.get(i));
				common.retainAll(used.get(j));
				if (common.isEmpty()) {
					disjoint++;
				} else {
					sharing++;
				}
			}
		}
		return Math.max(disjoint - sharing, 0);
	}

	/** 1 for a class without an analysed ancestor, 2 under an outside superclass, and so on. */
	int dit(TypeInfo type) {
		int depth = 1;
		Set<String> seen = new HashSet<String>();
		while (type != null && type.declaration instanceof ClassOrInterfaceDeclaration
				&& ((ClassOrInterfaceDeclaration) type.declaration).getExtendedTypes().isNonEmpty() && seen.add(type.name)) {
			depth++;
			type = type.parent == null ? null : types.get(type.parent);
		}
		return depth;
	}

	/** The direct subclasses among the analysed classes. */
	int noc(TypeInfo type) {
		return children.getOrDefault(type.name, 0);
	}

	/**
	 * How many times the method uses the members (fields and methods) of each analysed class; its
	 * own class is counted under its name.
	 */
	Map<String, Integer> memberUses(TypeInfo type, CallableDeclaration<?> method) {
		Map<String, Integer> uses = new TreeMap<String, Integer>();
		Map<String, String> locals = new HashMap<String, String>();
		for (Parameter parameter : method.getParameters()) {
			locals.put(parameter.getNameAsString(), typeName(parameter.getType()));
		}
		for (VariableDeclarator variable : method.findAll(VariableDeclarator.class)) {
			locals.put(variable.getNameAsString(), typeName(variable.getType()));
		}
		for (FieldAccessExpr access : method.findAll(FieldAccessExpr.class)) {
			count(uses, scopeClass(type, access.getScope(), locals));
		}
		for (MethodCallExpr call : method.findAll(MethodCallExpr.class)) {
			if (!call.getScope().isPresent()) {
				if (type.methodNames.contains(call.getNameAsString())) {
					count(uses, type.name);
				}
			} else {
				count(uses, scopeClass(type, call.getScope().get(), locals));
			}
		}
		for (NameExpr name : method.findAll(NameExpr.class)) {
			if (type.fieldTypes.containsKey(name.getNameAsString()) && !locals.containsKey(name.getNameAsString())) {
				count(uses, type.name);
			}
		}
		return uses;
	}

	/** The analysed class whose member is reached through the scope, or null. */
	private String scopeClass(TypeInfo type, Expression scope, Map<String, String> locals) {
		if (scope instanceof ThisExpr) {
			return type.name;
		}
		String written = null;
		if (scope instanceof NameExpr) {
			String name = ((NameExpr) scope).getNameAsString();
			written = locals.containsKey(name) ? locals.get(name) : type.fieldTypes.get(name);
			if (written == null) {
				written = name;
			}
		} else if (scope instanceof FieldAccessExpr && ((FieldAccessExpr) scope).getScope() instanceof ThisExpr) {
			written = type.fieldTypes.get(((FieldAccessExpr) scope).getNameAsString());
		}
		return written == null ? null : resolve(written, type.file);
	}

	/** The analysed class a name used as the scope of a call or field access stands for, or null. */
	private String staticScope(TypeInfo type, NameExpr name, Map<Node, Set<String>> locals) {
		Node parent = name.getParentNode().orElse(null);
		boolean isScope = (parent instanceof MethodCallExpr && ((MethodCallExpr) parent).getScope().orElse(null) == name)
				|| (parent instanceof FieldAccessExpr && ((FieldAccessExpr) parent).getScope() == name);
		if (!isScope || type.fieldTypes.containsKey(name.getNameAsString())) {
			return null;
		}
		CallableDeclaration<?> method = name.findAncestor(CallableDeclaration.class).orElse(null);
		if (method != null && locals.computeIfAbsent(method, m -> localNames(method)).contains(name.getNameAsString())) {
			return null;
		}
		return resolve(name.getNameAsString(), type.file);
	}

	private static void count(Map<String, Integer> uses, String className) {
		if (className != null) {
			uses.merge(className, 1, Integer::sum);
		}
	}

	private static Set<String> localNames(CallableDeclaration<?> method) {
		Set<String> names = new HashSet<String>();
		for (Parameter parameter : method.getParameters()) {
			names.add(parameter.getNameAsString());
		}
		for (VariableDeclarator variable : method.findAll(VariableDeclarator.class)) {
			names.add(variable.getNameAsString());
		}
		return names;
	}

	/** The nodes of a kind that belong to the class itself, not to one of its member types. */
	<N extends Node> List<N> owned(TypeInfo type, Class<N> kind) {
		List<N> nodes = new ArrayList<N>();
		for (N node : type.declaration.findAll(kind)) {
			if (owner(node) == type.declaration) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/** The nearest enclosing type that is not a local class. */
	static Node owner(Node node) {
		Node current = node.getParentNode().orElse(null);
		while (current != null) {
			if (current instanceof TypeDeclaration && !(current.getParentNode().orElse(null) instanceof LocalClassDeclarationStmt)) {
				return current;
			}
			current = current.getParentNode().orElse(null);
		}
		return null;
	}

	/**
	 * For each line (1-based) whether it holds anything but blanks and comments.
	 */
	static boolean[] codeLines(String source) {
		boolean[] code = new boolean[source.split("\n", -1).length + 1];
		int line = 1;
		int i = 0;
		int n = source.length();
		while (i < n) {
			char c = source.charAt(i);
			char next = i + 1 < n ? source.charAt(i + 1) : 0;
			if (c == '\n') {
				line++;
				i++;
			} else if (c == '/' && next == '/') {
				while (i < n && source.charAt(i) != '\n') {
					i++;
				}
			} else if (c == '/' && next == '*') {
				i += 2;
				while (i < n && !(source.charAt(i) == '*' && i + 1 < n && source.charAt(i + 1) == '/')) {
					if (source.charAt(i) == '\n') {
						line++;
					}
					i++;
				}
				i += 2;
			} else if (c == '"' || c == '\'') {
				boolean textBlock = source.startsWith("\"\"\"", i);
				String close = textBlock ? "\"\"\"" : String.valueOf(c);
				i += close.length();
				while (i < n && !source.startsWith(close, i)) {
					if (source.charAt(i) == '\\') {
						i++;
					} else if (source.charAt(i) == '\n') {
						line++;
					}
					code[line] = true;
					i++;
				}
				code[line] = true;
				i += close.length();
			} else {
				if (!Character.isWhitespace(c)) {
					code[line] = true;
				}
				i++;
			}
		}
		return code;
	}
}
