/*
 * The empty term, which absorbs in every form: its one clause can't be met, it reduces to itself
 * without counting a rewrite, and its product set is empty.
 */
package jaldatro;

import java.util.HashSet;
import java.util.Set;

import org.sat4j.core.Vec;
import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

/**
 * Term that stands for no product at all.
 */
public class Nil extends FodaPA {

	public static final String NAME = "nil";

	public Nil() {
		size = 1;
	}

	@Override
	public boolean isNil() {
		return true;
	}

	/**
	 * One empty clause, which no assignment satisfies.
	 */
	@Override
	public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean full) {
		IVec<IVecInt> clauses = new Vec<IVecInt>();
		clauses.push(new VecInt());
		return clauses;
	}

	@Override
	public FodaPA reduce() {
		// The counter is not raised, so a loop that stops when the counter stands still ends here.
		return this;
	}

	@Override
	public final Set<Product> denotational() {
		// A new set on each call, because callers such as Forbid.denotational change the set they
		// are given.
		return new HashSet<Product>();
	}

	@Override
	public final String toString() {
		return "nil";
	}
}
