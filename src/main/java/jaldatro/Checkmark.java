/*
 * Models the term with a single empty product: the only configuration is selecting nothing. It
 * never reduces further, and in full mode its clauses make every non-auxiliary variable false.
 */
package jaldatro;

import java.util.HashSet;
import java.util.Set;

import org.sat4j.core.Vec;
import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

public class Checkmark extends FodaPA {

    public static final String NAME = "checkmark";

    public Checkmark() {
        size = 1;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Checkmark) {
            return true;
        }
        return false;
    }

    @Override
    public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean full) {
        IVec<IVecInt> clauses = new Vec<IVecInt>();
        // Only in full mode: one unit clause per map entry whose name lacks "_aux", each forcing
        // that variable false. Otherwise no clauses are produced.
        if (full) {
            for (String varName : idMap.keySet()) {
                if (varName.indexOf("_aux") < 0) {
                    IVecInt clause = new VecInt(1);
                    clause.push(-idMap.getLiteral(varName));
                    clauses.push(clause);
                }
            }
        }
        return clauses;
    }

    @Override
    public FodaPA reduce() {
        return this;
    }

    @Override
    public final String toString() {
        return "tick";
    }

    @Override
    public final Set<Product> denotational() {
        // One empty Product: the single configuration that selects no feature.
        Set<Product> s = new HashSet<Product>();
        Product p = new Product();
        s.add(p);
        return s;
    }

}
