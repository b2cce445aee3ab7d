/*
 * Models a term stating that one feature requires another inside a subterm; equals matches both
 * names and then the subterms recursively. getClauses appends an implication clause to the
 * subterm's clauses. reduce rewrites by the subterm's shape, bumping the shared static
 * numReductions counter, and otherwise reduces the subterm. denotational applies the requirement
 * to the subterm's products.
 */
package jaldatro;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

public class Requires extends FodaPA {
	
	public final static String NAME = "requires";

	public Requires(String featPre, String featSeq,
			FodaPA subterm) {
		super();
		setFeatPre(featPre);
		setFeatSeq(featSeq);
		setSubterm(subterm);
		size = getSubterm().size + 1;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Requires) {
			Requires r = (Requires) o;
			if (getFeatPre().equals(r.getFeatPre())
					&& getFeatSeq().equals(r.getFeatSeq()))
				return getSubterm().equals(r.getSubterm());
		}
		return false;
	}

	@Override
	public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean restrict) {
		// The new clause {-pre, seq} means pre implies seq: with ids 2 and 7, {-2, 7} is false
		// only when 2 is true and 7 false.
		IVec<IVecInt> clauses = getSubterm().getClauses(idMap, restrict);
		int idFPre = idMap.getLiteral(getFeatPre());
		int idFSeq = idMap.getLiteral(getFeatSeq(),true);
		int[] islits = { -idFPre, idFSeq };
		IVecInt newLits = new VecInt(islits);
		clauses.push(newLits);
		return clauses;
	}

	@Override
	public final FodaPA reduce() {
		// Dummy Prefix
		int numRed = numReductions;
		FodaPA subt = getSubterm();
		// Over a nil or Checkmark subterm the constraint is dropped and the subterm returned.
		if (subt.isNil()) {
			numReductions++;
			return subt;
		}
		// Dummy not required
		if (subt instanceof Checkmark) {
			numReductions++;
			return subt;
		}
		// Diagonal Prefix
		if (subt instanceof Prefix) {
			numReductions++;
			Prefix pre = (Prefix) subt;
			if (pre.getFeature().equals(getFeatPre()))
				return new Prefix(getFeatPre(), new Mandatory(getFeatSeq(),
						pre.getSubterm()));
			if (pre.getFeature().equals(getFeatSeq()))
				return pre;
			return new Prefix(pre.getFeature(), new Requires(getFeatPre(),
					getFeatSeq(), pre.getSubterm()));
		}
		// Diagonal Alternative
		if (subt instanceof Choice) {
			List<FodaPA> newterms = new LinkedList<FodaPA>();
			for (FodaPA term : subt.getSubterms()) {
				numReductions++;
				newterms.add(new Requires(getFeatPre(), getFeatSeq(), term));
			}
			return new Choice(newterms);
		}
		// Recursive Reduction
		FodaPA subtReduced = subt.reduce();
		if (numRed < numReductions)
			return new Requires(getFeatPre(), getFeatSeq(), subtReduced);
		else
			return this;

	}
	
	/**
	 * Adds feature2 in place to each product containing feature1; other products are left
	 * unchanged. They are returned in a new set, as two of them may have become equal.
	 */
	public static Set<Product> denotational(String feature1, String feature2,
			Set<Product> products) {
		for (Product product:products)
			if (product.contains(feature1))
				product.add(feature2);
		return new HashSet<Product>(products);
	}

	@Override
	public final Set<Product> denotational() {
		return denotational(getFeatPre(), getFeatSeq(),
				getSubterm().denotational());
	}

	@Override
	public String toString() {
		return String.format("%1s => %2s in (%3s)", getFeatPre(),
				getFeatSeq(), getSubterm().toString());
	}
}
