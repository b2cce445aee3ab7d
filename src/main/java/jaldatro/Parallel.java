/*
 * Combines subterms side by side. getClauses gathers all their clauses into one list, so every one
 * must hold at once. denotational forms each union of one product per subterm. reduce applies one
 * round of rewrites: it drops checkmarks and lets nil absorb the term, then moves a prefix out or
 * distributes a choice, and otherwise reduces the subterms themselves. size is one more than the
 * largest subterm size.
 */
package jaldatro;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.sat4j.core.Vec;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

/**
 * Term whose products join one product of each subterm.
 */
public class Parallel extends FodaPA {

	/**
	 * Must equal the element name that buildTerm matches in model files, spelling included.
	 */
	public static final String NAME = "paralel";

	public Parallel(List<FodaPA> l) {
		setSubterms(l);
		size = 1 + FodaPA.maxSize(getSubterms());
	}

	@Override
	public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean full) {
		IVec<IVecInt> clauses = new Vec<IVecInt>();
		for (FodaPA term : getSubterms()) {
			// Conjunction: every subterm's clauses end up in the one list, so a solution must
			// satisfy all of them.
			term.getClauses(idMap, full).copyTo(clauses);
		}
		return clauses;
	}

	@Override
	public final FodaPA reduce() {
		int numRed = numReductions;
		// Nil absorbs the whole term; checkmarks are dropped.
		List<FodaPA> lst = new LinkedList<FodaPA>();
		for (FodaPA term : getSubterms()) {
			if (term.isNil()) {
				numReductions++;
				return term;
			}
			if (term instanceof Checkmark) {
				numReductions++;
			} else {
				lst.add(term);
			}
		}
		// Once checkmarks are dropped, none left means a checkmark, and one left is returned on
		// its own. For example, checkmark || P gives P.
		if (lst.size() < 2) {
			numReductions++;
			return lst.isEmpty() ? new Checkmark() : lst.get(0);
		}
		// Only the first prefix or choice found is rewritten in this call; any others wait for
		// later passes.
		for (int i = 0; i < lst.size(); i++) {
			FodaPA term = lst.get(i);
			// A prefix moves out: A;P || Q gives A;(P || Q).
			if (term instanceof Prefix) {
				numReductions++;
				List<FodaPA> rest = new LinkedList<FodaPA>(lst);
				// The prefix is swapped for its subterm in a copy, which keeps the other terms and
				// their order.
				rest.set(i, term.getSubterm());
				return new Prefix(term.getFeature(), new Parallel(rest));
			}
			// A choice is distributed: (P [] Q) || R gives (P || R) [] (Q || R).
			if (term instanceof Choice) {
				numReductions++;
				List<FodaPA> alternatives = new LinkedList<FodaPA>();
				for (FodaPA alternative : term.getSubterms()) {
					List<FodaPA> rest = new LinkedList<FodaPA>(lst);
					rest.set(i, alternative);
					alternatives.add(new Parallel(rest));
				}
				return new Choice(alternatives);
			}
		}
		// No prefix or choice is left at the top, so each subterm is reduced in turn. The result
		// is rebuilt only if some rewrite was counted, including checkmarks dropped above.
		List<FodaPA> reduced = new LinkedList<FodaPA>();
		for (FodaPA term : lst) {
			reduced.add(term.reduce());
		}
		if (numRed < numReductions)
			return new Parallel(reduced);
		else
			return this;
	}

	/**
	 * Every union of one product of each set, so {{a},{b}} with {{c},{d}} gives
	 * {a,c},{a,d},{b,c},{b,d}.
	 */
	public static Set<Product> denotational(List<Set<Product>> subtermProducts) {
		// The checkmark's products are the starting set. If any subterm's set is empty, the merged
		// set becomes empty and stays so, as with nil.
		Set<Product> result = new Checkmark().denotational();
		for (Set<Product> set : subtermProducts) {
			Set<Product> merged = new HashSet<Product>();
			for (Product p : result) {
				for (Product q : set) {
					Product product = new Product();
					product.addAll(p);
					product.addAll(q);
					// Because the result is a set, equal unions count once: {a} joined with {a}
					// gives one {a}.
					merged.add(product);
				}
			}
			result = merged;
		}
		return result;
	}

	@Override
	public final Set<Product> denotational() {
		List<Set<Product>> subtermProducts = new LinkedList<Set<Product>>();
		for (FodaPA subterm : getSubterms()) {
			subtermProducts.add(subterm.denotational());
		}
		return denotational(subtermProducts);
	}

	@Override
	public String toString() {
		return "(" + StringUtils.join(getSubterms(), ") || (") + ")";
	}
}
