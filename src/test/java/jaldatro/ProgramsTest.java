/*
 * Runs the command-line programs end to end. Each main is called with file arguments while
 * System.out is captured. The printed text, or the resulting product sets, are checked against the
 * phone and conflict examples or against small models written to a temporary folder. Helpers build
 * the model files and expected product sets so each case stays short.
 */
package jaldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each program run as its main runs it, on the examples and on models written here.
 */
public class ProgramsTest {

	/**
	 * These paths resolve against the working directory.
	 */
	private static final String PHONE = "examples/phone.xml";
	private static final String CONFLICT = "examples/conflict.xml";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Lets a program's static main or a lambda be passed to out, with checked exceptions allowed.
	 */
	interface Main {
		void run(String[] args) throws Exception;
	}

	private static String out(Main main, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// With autoflush, printed lines reach the buffer straight away.
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run(args);
		} finally {
			System.setOut(old);
		}
		// Decoded with the platform's default charset.
		return buffer.toString();
	}

	private String model(String term) throws Exception {
		File file = folder.newFile();
		// Wrapped in an <xml> root, because the reader takes the first element under the
		// document's first node as the term.
		Files.write(file.toPath(), ("<xml>" + term + "</xml>").getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private static Set<Set<String>> products(String... products) {
		Set<Set<String>> result = new HashSet<Set<String>>();
		for (String product : products) {
			// An empty string is the empty product; otherwise features are comma separated, so
			// "A,B" gives {A,B}.
			result.add(product.isEmpty() ? Collections.<String>emptySet()
					: new HashSet<String>(Arrays.asList(product.split(","))));
		}
		return result;
	}

	@Test
	public void denotationalComputesTheProductSet() throws Exception {
		Set<Product> products = Denotational.readXML(new File(PHONE));
		assertEquals(6, products.size());
		// A plain HashSet of names is found among the products, so a product compares equal to the
		// set of its feature names.
		assertTrue(products.contains(new HashSet<String>(Arrays.asList("Phone", "Calls", "Camera", "Basic", "Color"))));
		// The conflict example has no products at all.
		assertEquals(0, Denotational.readXML(new File(CONFLICT)).size());
	}

	@Test
	public void satSolverTellsWhetherThereIsAProduct() throws Exception {
		// The verdict is matched with a space on each side, as a whole word of the printed line.
		assertTrue(out(SatSolver::main, PHONE).contains(" true "));
		assertTrue(out(SatSolver::main, CONFLICT).contains(" false "));
		// a required feature need not be chosen in the term
		String absent = model("<requires feature_1=\"A\" feature_2=\"B\"><mandatory_feature name=\"A\"><checkmark/>"
				+ "</mandatory_feature></requires>");
		assertTrue(out(SatSolver::main, absent).contains(" true "));
		// Nil's empty clause makes the problem unsatisfiable.
		assertTrue(out(SatSolver::main, model("<nil/>")).contains(" false "));
	}

	@Test
	public void testAxiomReducesToNilOnlyWithoutProducts() throws Exception {
		// Non-strict and strict axioms must give the same verdicts.
		for (String strict : new String[] { "false", "true" }) {
			assertTrue(out(TestAxiom::main, PHONE, strict).contains(PHONE + " true "));
			assertTrue(out(TestAxiom::main, CONFLICT, strict).contains(CONFLICT + " false "));
		}
	}

	@Test
	public void testDenotationalPrintsTheProductCount() throws Exception {
		// TestDenotational is driven directly on the parsed term. Its output must be a number,
		// then 6 for the phone's products, then only whitespace.
		String printed = out(args -> new TestDenotational(FodaPA.readXML(new File(args[0])), false, 0).test(), PHONE);
		assertTrue(printed, printed.matches("\\d+ 6 \\s*"));
	}

	@Test
	public void testEqualsComparesTheTermsOfFiles() throws Exception {
		// the same root constraint over another subterm
		String other = model("<excludes feature_1=\"GPS\" feature_2=\"Basic\"><checkmark/></excludes>");
		String printed = out(TestEquals::main, PHONE, PHONE, other);
		// Comparing a file with itself prints true before the colon, while the other model prints
		// false there.
		assertTrue(printed.contains("Testing " + PHONE + " and " + PHONE + "..true:false"));
		assertTrue(printed.contains("Testing " + PHONE + " and " + other + "..false:false"));
	}

	@Test
	public void jaldaTroGivesTheProductsOfTheModel() throws Exception {
		String a = "<mandatory_feature name=\"A\"><checkmark/></mandatory_feature>";
		String b = "<mandatory_feature name=\"B\"><checkmark/></mandatory_feature>";
		String c = "<mandatory_feature name=\"C\"><checkmark/></mandatory_feature>";
		String optionalB = "<optional_feature name=\"B\"><checkmark/></optional_feature>";
		String optionalC = "<optional_feature name=\"C\"><checkmark/></optional_feature>";
		// Each row is a model term followed by its expected products. In the third row, A
		// requiring B adds B to the products that hold A, giving {A,B} and {A,B,C}. The last row
		// expects none, since A and B are both mandatory yet exclude each other.
		String[][] cases = {
				{ "<paralel>" + a + "<choose_1>" + b + c + "</choose_1></paralel>", "A,B", "A,C" },
				{ "<excludes feature_1=\"A\" feature_2=\"B\"><paralel>" + a + optionalB + "</paralel></excludes>", "A" },
				{ "<requires feature_1=\"A\" feature_2=\"B\"><paralel>" + a + optionalC + "</paralel></requires>",
						"A,B", "A,B,C" },
				{ "<excludes feature_1=\"A\" feature_2=\"B\"><paralel>" + a + b + "</paralel></excludes>" } };
		for (String[] test : cases) {
			String file = model(test[0]);
			for (boolean reduce : new boolean[] { false, true }) {
				// JaldaTro.reduce is static, so each case runs once without reduction and once
				// with it, and both runs must give the same products.
				JaldaTro.reduce = reduce;
				out(args -> JaldaTro.analize(args[0]), file);
				assertEquals(test[0], products(Arrays.copyOfRange(test, 1, test.length)), JaldaTro.loadXml());
			}
		}
	}
}
