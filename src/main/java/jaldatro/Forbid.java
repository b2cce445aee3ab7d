/*
 * Restricts a term's products to those that lack one feature, in three forms that must agree.
 * getClauses adds a unit clause on the feature's auxiliary variable. reduce pushes the restriction
 * down one rewrite at a time until it meets a prefix, nil or checkmark. denotational filters the
 * subterm's product set. Every rewrite raises the shared static counter, which callers compare to
 * see whether a pass changed anything.
 */
package jaldatro;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

/**
 * Term whose products are those of its subterm that don't hold the feature.
 */
public class Forbid extends FodaPA {

	public final static String NAME = "forbid";

	public Forbid(String featName, FodaPA subterm) {
		super();
		setFeature(featName);
		setSubterm(subterm);
		size = 1 + subterm.size;
	}

	@Override
	public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean full) {
		IVec<IVecInt> clauses = getSubterm().getClauses(idMap, full);
		// Asking for the auxiliary literal also registers the feature, so
		// addSequentialRestrictions later appends -feature OR feature_aux. With the auxiliary
		// variable forced false, that clause forces the feature itself false.
		int[] islits = { -idMap.getLiteral(getFeature(), true) };
		clauses.push(new VecInt(islits));
		return clauses;
	}

	@Override
	public final FodaPA reduce() {
		// The counter is read before any rewrite, so the check at the end can tell whether
		// reducing the subterm rewrote anything.
		int numRed = numReductions;
		FodaPA subt = getSubterm();
		if (subt.isNil() || subt instanceof Checkmark) {
			numReductions++;
			return subt;
		}
		if (subt instanceof Prefix) {
			numReductions++;
			// forbid b in b;P has no product, since every product of that prefix holds b.
			if (subt.getFeature().equals(getFeature()))
				return new Nil();
			return new Prefix(subt.getFeature(), new Forbid(getFeature(), subt.getSubterm()));
		}
		// Distributed over the alternatives, counting one rewrite each: forbid b in (P [] Q) gives
		// (forbid b in P) [] (forbid b in Q).
		if (subt instanceof Choice) {
			List<FodaPA> newterms = new LinkedList<FodaPA>();
			for (FodaPA term : subt.getSubterms()) {
				numReductions++;
				newterms.add(new Forbid(getFeature(), term));
			}
			return new Choice(newterms);
		}
		FodaPA subtReduced = subt.reduce();
		// If the subterm had nothing to rewrite, this same object comes back unchanged.
		if (numRed < numReductions)
			return new Forbid(getFeature(), subtReduced);
		else
			return this;
	}

	/**
	 * Removes in place the products that hold the feature and returns the same set.
	 */
	public static Set<Product> denotational(String feature, Set<Product> products) {
		products.removeIf(product -> product.contains(feature));
		return products;
	}

	@Override
	public final Set<Product> denotational() {
		return denotational(getFeature(), getSubterm().denotational());
	}

	@Override
	public String toString() {
		return String.format("forbid %1s in (%2s)", getFeature(), getSubterm().toString());
	}
}
