package jaldatro;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

/**
 * SAT variable names mapped to the ids 1, 2, 3... in order of first use.
 */
public class LiteralMap extends HashMap<String, Integer> {

	/**
	 * Features that a constraint sees through their auxiliary variable.
	 */
	private final Set<String> constrained = new LinkedHashSet<String>();

	/**
	 * The name's id; a new name gets the next id.
	 */
	public int getLiteral(String name) {
		Integer id = get(name);
		if (id == null) {
			id = size() + 1;
			put(name, id);
		}
		return id;
	}

	/**
	 * With aux, the id of the feature's auxiliary variable, which a full checkmark leaves free,
	 * and the feature is remembered for addSequentialRestrictions.
	 */
	public int getLiteral(String name, boolean aux) {
		if (!aux) {
			return getLiteral(name);
		}
		constrained.add(name);
		return getLiteral(name + "_aux");
	}

	/**
	 * Appends the clause (-feature OR feature_aux) for each remembered feature: a feature chosen
	 * in the term is seen by the constraints, and one that a constraint adds need not be chosen.
	 */
	public void addSequentialRestrictions(IVec<IVecInt> clauses) {
		for (String name : constrained) {
			int[] lits = { -getLiteral(name), getLiteral(name + "_aux") };
			clauses.push(new VecInt(lits));
		}
	}
}
