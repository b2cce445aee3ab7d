/*
 * Checks the algebra's rules one term type at a time. It covers product joins, the empty product
 * of an optional prefix, mandatory and forbid in both denotation and reduction, duplicates merging
 * in sets, and the strict switch for repeated alternatives. Small helpers build products, product
 * sets and a;checkmark prefixes.
 */
package jaldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The rules that the programs rest on.
 */
public class TermsTest {

	private static Product product(String... features) {
		Product product = new Product();
		product.addAll(Arrays.asList(features));
		return product;
	}

	private static Set<Product> products(Product... products) {
		return new HashSet<Product>(Arrays.asList(products));
	}

	private static FodaPA prefix(String feature) {
		return new Prefix(feature, new Checkmark());
	}

	/**
	 * Repeats reduce until a whole pass leaves the shared counter unchanged. last starts at -1, so
	 * at least one pass runs.
	 */
	private static FodaPA reduceAll(FodaPA term) {
		int last = -1;
		while (last != FodaPA.numReductions) {
			last = FodaPA.numReductions;
			term = term.reduce();
		}
		return term;
	}

	@Test
	public void parallelJoinsOneProductOfEachSubterm() {
		Set<Product> merged = Parallel.denotational(Arrays.asList(products(product("a"), product("b")),
				products(product("c"), product("d"))));
		assertEquals(products(product("a", "c"), product("a", "d"), product("b", "c"), product("b", "d")), merged);
	}

	@Test
	public void optionalPrefixAddsTheEmptyProduct() {
		assertEquals(products(product("a", "b"), product()),
				OptionalPrefix.denotational("a", products(product("b"))));
	}

	@Test
	public void mandatoryAndForbid() {
		// b;checkmark [] checkmark has the products {b} and {}. So mandatory a gives {a,b} and
		// {a}, and forbid b leaves only the empty product.
		FodaPA choice = new Choice(Arrays.asList(prefix("b"), new Checkmark()));
		assertEquals(products(product("a", "b"), product("a")), new Mandatory("a", choice).denotational());
		assertEquals(products(product()), new Forbid("b", choice).denotational());

		// forbid b in b;checkmark reduces to nil, and mandatory a in nil stays nil.
		assertTrue(reduceAll(new Forbid("b", prefix("b"))).isNil());
		assertTrue(reduceAll(new Mandatory("a", new Nil())).isNil());
		// Reduction must keep the meaning: forbid b drops {a,b} and leaves {a}.
		FodaPA reduced = reduceAll(new Forbid("b", new Mandatory("a", choice)));
		assertEquals(products(product("a")), reduced.denotational());
	}

	@Test
	public void productsThatBecomeEqualCountOnce() {
		FodaPA term = new Parallel(Arrays.asList(new OptionalPrefix("a", new Checkmark()),
				new OptionalPrefix("b", new Checkmark())));
		// a? || b? gives {}, {a}, {b} and {a,b}. Requiring b of a turns {a} into {a,b}, which is
		// already there, so three products remain.
		assertEquals(products(product(), product("b"), product("a", "b")),
				new Requires("a", "b", term).denotational());
		// a;a? gives {a} from both branches, so there is one product.
		assertEquals(products(product("a")),
				new Prefix("a", new OptionalPrefix("a", new Checkmark())).denotational());
	}

	@Test
	public void onlyNonStrictAxiomsRemoveSmallRepeatedAlternatives() {
		// Three equal alternatives a;checkmark. setAxStrict is static, and this test leaves it
		// false when done.
		FodaPA choice = new Choice(Arrays.asList(prefix("a"), prefix("a"), prefix("a")));
		FodaPA.setAxStrict(true);
		assertEquals(3, choice.reduce().getSubterms().size());
		FodaPA.setAxStrict(false);
		// One non-strict reduce leaves two of the three alternatives, and the product set is still
		// {a}.
		assertEquals(2, choice.reduce().getSubterms().size());
		assertEquals(Collections.singleton(product("a")), choice.reduce().denotational());
	}
}
