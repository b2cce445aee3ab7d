/*
 * Treats A?;P as a shorthand. Clauses and reduction both go through the equivalent choice between
 * A;P and a checkmark, while denotational adds the empty product to the prefixed products.
 */
package jaldatro;

import java.util.Arrays;
import java.util.Set;

import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

/**
 * A?;P, the choice between A;P and the checkmark.
 */
public class OptionalPrefix extends FodaPA {

	public final static String NAME = "optional_feature";

	public OptionalPrefix(String featName, FodaPA subterm) {
		super();
		setFeature(featName);
		setSubterm(subterm);
		size = 1 + subterm.size;
	}

	private Choice toChoice() {
		// A new choice is built on each call; it shares this term's subterm object rather than a
		// copy of it.
		return new Choice(Arrays.asList(new Prefix(getFeature(), getSubterm()), new Checkmark()));
	}

	@Override
	public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean full) {
		return toChoice().getClauses(idMap, full);
	}

	@Override
	public FodaPA reduce() {
		// Always counted as a rewrite, so reducing this term always reports a change.
		numReductions++;
		return toChoice();
	}

	/**
	 * Every product with the feature added, plus the empty product.
	 */
	public static Set<Product> denotational(String feature, Set<Product> products) {
		Set<Product> result = Prefix.denotational(feature, products);
		// For example, feature a over {{b}} gives {a,b} plus the empty product {}.
		result.add(new Product());
		return result;
	}

	@Override
	public final Set<Product> denotational() {
		return denotational(getFeature(), getSubterm().denotational());
	}

	@Override
	public String toString() {
		return String.format("%1s?;%2s", getFeature(), getSubterm().toString());
	}
}
