/*
 * Models a term that forces one feature on top of a subterm, with size counting this node plus the
 * subterm. getClauses takes the subterm's clauses and either turns that feature's negative
 * literals positive or appends a unit clause for it. reduce and its callers share the static
 * numReductions counter to tell whether anything was rewritten. denotational adds the feature to
 * every product the subterm yields.
 */
package jaldatro;

import java.util.HashSet;
import java.util.Set;

import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

public class Prefix extends FodaPA {
	
	public final static String NAME = "mandatory_feature";

	public Prefix(String featName, FodaPA subterm) {
		super();
		setFeature(featName);
		setSubterm(subterm);
		size = 1 + subterm.size;
	}

	@Override
	public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean restrict) {		
		// Looked up once and reused, both for rewriting subterm literals and for the unit clause.
		int var = idMap.getLiteral(getFeature());
		IVec<IVecInt> clauses = getSubterm().getClauses(idMap,restrict);
		// With restrict, clauses are edited in place, e.g. var 3 turns {-3, 5} into {3, 5};
		// otherwise {3} is pushed, so any model must set the feature true.
		if (restrict) {
			// replace -var by var
			for (int i = 0; i < clauses.size(); i++) {
				IVecInt clause = clauses.get(i);
		        for (int j = 0; j < clause.size(); j++) {
		        	if (clause.get(j) == -var) {
			        	clause.set(j, var);
					}
				}
			}
    	}
		else {
			// add var to the list of clauses
			int[] islits = {var};
		   	IVecInt newLits = new VecInt(islits);
		   	clauses.push(newLits);
		}
    	return clauses;
	}

	@Override
	public FodaPA reduce() {
		// A nil subterm makes the prefix vanish, counted as one reduction.
		if (getSubterm().isNil()) {
			numReductions++;
			return getSubterm();
		}
		// Snapshot of the shared counter; a rise after reducing the subterm means it changed, so a
		// new Prefix is built and one more reduction counted, otherwise this node is kept.
		int numRed = numReductions;
		FodaPA subterm = getSubterm().reduce();
		if (numRed < numReductions) {
			numReductions++;
			return new Prefix(getFeature(), subterm);
		}
		else
			return this;
	}
	
	/**
	 * Mutates the given products in place and returns them in a new set, as two of them may have
	 * become equal.
	 */
	public static Set<Product> denotational(String feature, Set<Product> products) {
		for (Product product : products) {
			product.add(feature);
		}
		return new HashSet<Product>(products);
	}

	@Override
	public final Set<Product> denotational() {
		// The subterm's set is handed to the static overload, which mutates its products.
		Set<Product> products = getSubterm().denotational();
		return denotational(getFeature(), products);
	}

	@Override
	public String toString() {
		return String.format("%1s;%2s", getFeature(),
				getSubterm().toString());
	}
	
}
