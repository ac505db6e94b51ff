package it.unisa.scam14.computation;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ParserConfiguration.LanguageLevel;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the test-smell detection of the outside smell-detection tool: finds the test
 * classes of a Java source and counts, for five test smells, the test methods that have each.
 * Java is parsed with JavaParser; names are matched without resolving types.
 */
public class TestSmellDetector {

	public static final String[] SMELLS = { "assertionRoulette", "eagerTest", "generalFixture", "mysteryGuest",
			"sensitiveEquality" };

	/** Types by which a test method uses files or a database. */
	private static final Set<String> FILE_OR_DATABASE = Set.of("File", "FileInputStream", "FileOutputStream",
			"FileReader", "FileWriter", "RandomAccessFile", "Connection", "DriverManager", "Statement",
			"PreparedStatement", "CallableStatement", "ResultSet");

	/** Assertions whose arguments without a message are one value; fail has none, the others two. */
	private static final Set<String> ONE_VALUE = Set.of("assertTrue", "assertFalse", "assertNull", "assertNotNull");

	/**
	 * A test class: its qualified name, its production class (the simple name without the Test
	 * prefix or suffix, or null), its number of test methods and, in the order of SMELLS, the
	 * number of its test methods having each smell.
	 */
	public static class TestClass {
		public String name;
		public String productionClass;
		public int testMethods;
		public int[] smellyMethods = new int[SMELLS.length];
	}

	/**
	 * The compilation unit of the source, or null (after printing the problems) when it does not
	 * parse.
	 */
	public static CompilationUnit parse(String source) {
		ParseResult<CompilationUnit> result = new JavaParser(
				new ParserConfiguration().setLanguageLevel(LanguageLevel.JAVA_21)).parse(source);
		if (!result.isSuccessful() || !result.getResult().isPresent()) {
			System.err.println("Not parsed: " + result.getProblems());
			return null;
		}
		return result.getResult().get();
	}

	/**
	 * The top-level test classes of the unit: a class whose name begins or ends with Test, or
	 * that has JUnit tests.
	 */
	public static List<TestClass> testClasses(CompilationUnit unit) {
		List<TestClass> found = new ArrayList<TestClass>();
		for (TypeDeclaration<?> type : unit.getTypes()) {
			if (!(type instanceof ClassOrInterfaceDeclaration) || ((ClassOrInterfaceDeclaration) type).isInterface()) {
				continue;
			}
			ClassOrInterfaceDeclaration declaration = (ClassOrInterfaceDeclaration) type;
			String simpleName = declaration.getNameAsString();
			List<MethodDeclaration> tests = new ArrayList<MethodDeclaration>();
			for (MethodDeclaration method : declaration.getMethods()) {
				if (isTest(declaration, method)) {
					tests.add(method);
				}
			}
			if (!hasTestName(simpleName) && tests.isEmpty()) {
				continue;
			}
			TestClass testClass = new TestClass();
			testClass.name = declaration.getFullyQualifiedName().orElse(simpleName);
			if (simpleName.endsWith("Test") && simpleName.length() > 4) {
				testClass.productionClass = simpleName.substring(0, simpleName.length() - 4);
			} else if (hasTestName(simpleName) && simpleName.length() > 4) {
				testClass.productionClass = simpleName.substring(4);
			}
			testClass.testMethods = tests.size();
			Set<String> fixture = fixtureFields(declaration);
			for (MethodDeclaration test : tests) {
				boolean[] smells = { isAssertionRoulette(test), isEagerTest(declaration, test, testClass.productionClass),
						!usesAll(test, fixture), isMysteryGuest(declaration, test), isSensitiveEquality(test) };
				for (int i = 0; i < smells.length; i++) {
					testClass.smellyMethods[i] += smells[i] ? 1 : 0;
				}
			}
			found.add(testClass);
		}
		return found;
	}

	/**
	 * A name ending with Test, or beginning with Test followed by a capital (TestParser, not
	 * Testable).
	 */
	private static boolean hasTestName(String name) {
		return name.endsWith("Test") || (name.startsWith("Test") && name.length() > 4 && Character.isUpperCase(name.charAt(4)));
	}

	/**
	 * A JUnit 4/5 test (annotated Test), or a JUnit 3 one: a public void method without parameters
	 * whose name begins with test, in a TestCase or in a class named as a test.
	 */
	private static boolean isTest(ClassOrInterfaceDeclaration declaration, MethodDeclaration method) {
		if (hasAnnotation(method, "Test")) {
			return true;
		}
		boolean junit3Class = hasTestName(declaration.getNameAsString()) || declaration.getExtendedTypes().stream()
				.anyMatch(t -> t.getNameAsString().equals("TestCase"));
		return junit3Class && method.getNameAsString().startsWith("test") && method.isPublic()
				&& method.getType().isVoidType() && method.getParameters().isEmpty();
	}

	private static boolean hasAnnotation(BodyDeclaration<?> declaration, String... names) {
		for (AnnotationExpr annotation : declaration.getAnnotations()) {
			for (String name : names) {
				if (annotation.getName().getIdentifier().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isAssertion(MethodCallExpr call) {
		return call.getNameAsString().startsWith("assert") || call.getNameAsString().equals("fail");
	}

	/**
	 * More than one assertion, one of them without a message.
	 */
	private static boolean isAssertionRoulette(MethodDeclaration test) {
		int assertions = 0;
		boolean withoutMessage = false;
		for (MethodCallExpr call : test.findAll(MethodCallExpr.class)) {
			if (isAssertion(call)) {
				assertions++;
				withoutMessage |= !hasMessage(call);
			}
		}
		return assertions > 1 && withoutMessage;
	}

	/**
	 * An argument more than the values of the assertion is its message; three arguments of an
	 * equality assertion are a message only when the first or last is text (else the third is a
	 * delta).
	 */
	private static boolean hasMessage(MethodCallExpr call) {
		String name = call.getNameAsString();
		int values = name.equals("fail") ? 0 : ONE_VALUE.contains(name) ? 1 : 2;
		List<Expression> arguments = call.getArguments();
		if (arguments.size() <= values) {
			return false;
		}
		return arguments.size() > 3 || !name.contains("Equals") || isText(arguments.get(0))
				|| isText(arguments.get(arguments.size() - 1));
	}

	private static boolean isText(Expression expression) {
		if (expression.isBinaryExpr()) {
			return isText(expression.asBinaryExpr().getLeft()) || isText(expression.asBinaryExpr().getRight());
		}
		return expression.isStringLiteralExpr() || expression.isTextBlockLiteralExpr();
	}

	/**
	 * Calls of more than one method of the production class: on a field, parameter or local
	 * variable of that type, on a new object of it, or static calls on it.
	 */
	private static boolean isEagerTest(ClassOrInterfaceDeclaration declaration, MethodDeclaration test, String production) {
		if (production == null) {
			return false;
		}
		Set<String> variables = new HashSet<String>();
		for (FieldDeclaration field : declaration.getFields()) {
			field.getVariables().forEach(v -> addIfOfType(variables, v.getNameAsString(), v.getType(), production));
		}
		for (Parameter parameter : test.getParameters()) {
			addIfOfType(variables, parameter.getNameAsString(), parameter.getType(), production);
		}
		for (VariableDeclarator variable : test.findAll(VariableDeclarator.class)) {
			addIfOfType(variables, variable.getNameAsString(), variable.getType(), production);
			if (variable.getType().isVarType() && variable.getInitializer().isPresent()
					&& variable.getInitializer().get().isObjectCreationExpr()
					&& variable.getInitializer().get().asObjectCreationExpr().getType().getNameAsString().equals(production)) {
				variables.add(variable.getNameAsString());
			}
		}
		Set<String> called = new HashSet<String>();
		for (MethodCallExpr call : test.findAll(MethodCallExpr.class)) {
			if (!call.getScope().isPresent()) {
				continue;
			}
			Expression scope = call.getScope().get();
			boolean onProduction = false;
			if (scope.isNameExpr()) {
				String name = scope.asNameExpr().getNameAsString();
				onProduction = variables.contains(name) || name.equals(production);
			} else if (scope.isFieldAccessExpr()) {
				onProduction = scope.asFieldAccessExpr().getScope().isThisExpr()
						&& variables.contains(scope.asFieldAccessExpr().getNameAsString());
			} else if (scope.isObjectCreationExpr()) {
				onProduction = scope.asObjectCreationExpr().getType().getNameAsString().equals(production);
			}
			if (onProduction) {
				called.add(call.getNameAsString());
			}
		}
		return called.size() > 1;
	}

	private static void addIfOfType(Set<String> variables, String name, Type type, String production) {
		if (type.isClassOrInterfaceType() && type.asClassOrInterfaceType().getNameAsString().equals(production)) {
			variables.add(name);
		}
	}

	/**
	 * The fields assigned in the set-up method(s) (annotated Before or BeforeEach, or named
	 * setUp).
	 */
	private static Set<String> fixtureFields(ClassOrInterfaceDeclaration declaration) {
		Set<String> fields = new HashSet<String>();
		for (FieldDeclaration field : declaration.getFields()) {
			field.getVariables().forEach(v -> fields.add(v.getNameAsString()));
		}
		Set<String> fixture = new HashSet<String>();
		for (MethodDeclaration method : declaration.getMethods()) {
			if (!hasAnnotation(method, "Before", "BeforeEach") && !method.getNameAsString().equals("setUp")) {
				continue;
			}
			for (AssignExpr assign : method.findAll(AssignExpr.class)) {
				Expression target = assign.getTarget();
				if (target.isNameExpr() && fields.contains(target.asNameExpr().getNameAsString())) {
					fixture.add(target.asNameExpr().getNameAsString());
				} else if (target.isFieldAccessExpr() && target.asFieldAccessExpr().getScope().isThisExpr()) {
					fixture.add(target.asFieldAccessExpr().getNameAsString());
				}
			}
		}
		return fixture;
	}

	/**
	 * Whether the test names every one of the fields.
	 */
	private static boolean usesAll(MethodDeclaration test, Set<String> fields) {
		Set<String> used = new HashSet<String>();
		test.findAll(NameExpr.class).forEach(n -> used.add(n.getNameAsString()));
		test.findAll(FieldAccessExpr.class).forEach(f -> used.add(f.getNameAsString()));
		return used.containsAll(fields);
	}

	/**
	 * Uses of java.io.File, file streams, readers or writers, or java.sql types, named in the test
	 * or through a field of such a type.
	 */
	private static boolean isMysteryGuest(ClassOrInterfaceDeclaration declaration, MethodDeclaration test) {
		Set<String> names = new HashSet<String>(FILE_OR_DATABASE);
		for (FieldDeclaration field : declaration.getFields()) {
			field.getVariables().forEach(v -> {
				if (FILE_OR_DATABASE.contains(v.getType().asString().replaceAll(".*\\.", ""))) {
					names.add(v.getNameAsString());
				}
			});
		}
		for (ClassOrInterfaceType type : test.findAll(ClassOrInterfaceType.class)) {
			if (FILE_OR_DATABASE.contains(type.getNameAsString())) {
				return true;
			}
		}
		for (NameExpr name : test.findAll(NameExpr.class)) {
			if (names.contains(name.getNameAsString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A toString() call inside an assertion.
	 */
	private static boolean isSensitiveEquality(MethodDeclaration test) {
		for (MethodCallExpr call : test.findAll(MethodCallExpr.class)) {
			if (isAssertion(call) && call.getArguments().stream().anyMatch(a -> a.findAll(MethodCallExpr.class).stream()
					.anyMatch(c -> c.getNameAsString().equals("toString") && c.getArguments().isEmpty()))) {
				return true;
			}
		}
		return false;
	}
}
