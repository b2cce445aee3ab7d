/*
 * Represents an exclusion constraint: no product may contain both featPre and featSeq. Reduction
 * pushes the constraint inward through prefixes and choices, turning it into a Forbid once one of
 * the features is taken. The SAT encoding adds one binary clause to the subterm's clauses, and the
 * set semantics filters the subterm's products.
 */
package jaldatro;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

public class Excludes extends FodaPA {

    public static final String NAME = "excludes";

    public Excludes(String featPre, String featSeq, FodaPA term) {
        setFeatPre(featPre);
        setFeatSeq(featSeq);
        setSubterm(term);
        size = getSubterm().size + 1;
    }

    @Override
    public final FodaPA reduce() {
        int prevCount = numReductions;
        // Discard Nils and checkmarks.
        FodaPA subterm = getSubterm();
        // Nil and Checkmark are returned unchanged: neither has a product carrying both features.
        if (subterm.isNil()) {
            numReductions++;
            return subterm;
        }

        if (subterm instanceof Checkmark) {
            numReductions++;
            return subterm;
        }
        if (subterm instanceof Prefix) {
            numReductions++;
            Prefix sub = (Prefix) subterm;
            //Force one branch and forbid the other
            if (sub.getFeature().equals(getFeatPre())) {
                return new Prefix(getFeatPre(), new Forbid(getFeatSeq(), sub.getSubterm()));
            }
            if (sub.getFeature().equals(getFeatSeq())) {
                return new Prefix(getFeatSeq(), new Forbid(getFeatPre(), sub.getSubterm()));
            }
            //propagate Excludes.
            return new Prefix(sub.getFeature(), new Excludes(getFeatPre(), getFeatSeq(), sub.getSubterm()));
        }

        //propagate Excludes into every alternative.
        if (subterm instanceof Choice) {
            // Each alternative gets its own Excludes, with one reduction counted per alternative.
            List<FodaPA> lst = new LinkedList<>();
            for (FodaPA el : subterm.getSubterms()) {
                numReductions++;
                lst.add(new Excludes(getFeatPre(), getFeatSeq(), el));
            }
            return new Choice(lst);
        }


        FodaPA subtermR = subterm.reduce();
        // Comparing with the count saved on entry shows whether reducing the subterm changed
        // anything; if not, this term is returned as is.
        if (prevCount < numReductions) {
            return new Excludes(getFeatPre(), getFeatSeq(), subtermR);
        }

        return this;
    }

    @Override
    public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean full) {

        IVec<IVecInt> cs = getSubterm().getClauses(idMap, full);
        int f1 = idMap.getLiteral(getFeatPre(), true);
        int f2 = idMap.getLiteral(getFeatSeq(), true);

        // Clause ¬f1 ∨ ¬f2: the two features cannot both be true.
        int[] newClause = {-f1, -f2};
        cs.push(new VecInt(newClause));

        return cs;
    }

    /**
     * Removes, in place, every product holding both features and returns the same set, so the
     * caller's set is altered.
     */
    public static Set<Product> denotational(String feature1, String feature2, Set<Product> subterm) {
        Iterator<Product> it = subterm.iterator();
        while (it.hasNext()) {
            Product p = it.next();
            if (p.contains(feature1) && p.contains(feature2)) {
                //There is a contradiction.
                it.remove();
            }
        }
        return subterm;
    }

    @Override
    public final Set<Product> denotational() {
        return denotational(getFeatPre(), getFeatSeq(), getSubterm().denotational());
    }

    @Override
    public String toString() {
        return String.format("%1s =/=> %2s in (%3s)", getFeatPre(), getFeatSeq(), getSubterm().toString());
    }

}
