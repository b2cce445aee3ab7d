/*
 * Adds one feature to every product of a term, mirroring Forbid in three forms. getClauses adds a
 * unit clause that the feature's auxiliary variable be true. reduce pushes the requirement under
 * prefixes and choices until it meets nil, a checkmark or a prefix of that same feature.
 * denotational builds the product set by the prefix rule.
 */
package jaldatro;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

/**
 * Term whose products are those of its subterm, each with the feature added.
 */
public class Mandatory extends FodaPA {

	public final static String NAME = "mandatory";

	public Mandatory(String featName, FodaPA subterm) {
		super();
		setFeature(featName);
		setSubterm(subterm);
		size = 1 + subterm.size;
	}

	@Override
	public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean full) {
		IVec<IVecInt> clauses = getSubterm().getClauses(idMap, full);
		// The positive auxiliary literal registers the feature for addSequentialRestrictions, as
		// the negative one does in Forbid.
		int[] islits = { idMap.getLiteral(getFeature(), true) };
		clauses.push(new VecInt(islits));
		return clauses;
	}

	@Override
	public final FodaPA reduce() {
		int numRed = numReductions;
		FodaPA subt = getSubterm();
		// Nil has no product to add the feature to, so the result stays nil.
		if (subt.isNil()) {
			numReductions++;
			return subt;
		}
		if (subt instanceof Checkmark) {
			numReductions++;
			// mandatory a in checkmark becomes the prefix a;checkmark, whose single product is
			// {a}.
			return new Prefix(getFeature(), subt);
		}
		if (subt instanceof Prefix) {
			numReductions++;
			// The prefixed feature already is the mandatory one.
			if (subt.getFeature().equals(getFeature()))
				return subt;
			// Pushed below a different prefix: mandatory a in b;P gives b;(mandatory a in P).
			return new Prefix(subt.getFeature(), new Mandatory(getFeature(), subt.getSubterm()));
		}
		if (subt instanceof Choice) {
			List<FodaPA> newterms = new LinkedList<FodaPA>();
			for (FodaPA term : subt.getSubterms()) {
				numReductions++;
				newterms.add(new Mandatory(getFeature(), term));
			}
			return new Choice(newterms);
		}
		// A new Mandatory is built only when reducing the subterm raised the counter. Otherwise
		// this same object comes back.
		FodaPA subtReduced = subt.reduce();
		if (numRed < numReductions)
			return new Mandatory(getFeature(), subtReduced);
		else
			return this;
	}

	public static Set<Product> denotational(String feature, Set<Product> products) {
		return Prefix.denotational(feature, products);
	}

	@Override
	public final Set<Product> denotational() {
		return denotational(getFeature(), getSubterm().denotational());
	}

	@Override
	public String toString() {
		return String.format("mandatory %1s in (%2s)", getFeature(), getSubterm().toString());
	}
}
