/*
 * Represents a choice among subterms: its products are the union of theirs, and its size is one
 * more than the largest subterm's. Reduction drops Nil alternatives and collapses zero or one
 * survivor. For SAT encoding each alternative gets a fresh auxiliary variable, its clauses are
 * copied and guarded by the auxiliary variables created so far, and a final unit clause makes the
 * last variable true, so some alternative's clauses must hold.
 */
package jaldatro;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.sat4j.core.Vec;
import org.sat4j.core.VecInt;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;

public class Choice extends FodaPA {

    public static final String NAME = "choose_1";
    private static final int SMALL_THRESHOLD = 3;

    public Choice(List<FodaPA> l) {
        setSubterms(l);
        size = 1 + FodaPA.maxSize(getSubterms());
    }

    /**
     * Generates a new aux variable and puts it in the auxVarsList.
     *
     * @return newly generated variable id.
     */
    private static int genNewVar(List<Integer> auxVarsList, LiteralMap idMap) {
        // The name comes from the map's size plus one, e.g. "_auxch5" for a four-entry map;
        // getLiteral on that name gives the literal recorded in the list.
        int newVarNumber = idMap.size() + 1;
        int auxVarId = idMap.getLiteral("_auxch" + newVarNumber);
        auxVarsList.add(auxVarId);
        return auxVarId;
    }

    /**
     * Makes a copy of all the clauses in tmpClauses and extends each copy with
     * the auxiliary variables in auxListVars, negating mandatoryVarId.
     */
    private static void insertNewClauses(IVec<IVecInt> clauses,
            IVec<IVecInt> tmpClauses,
            int mandatoryVarId,
            List<Integer> auxListVars) {

        for (int i = 0; i < tmpClauses.size(); i++) {
            // we make a copy of each clause
            IVecInt clause = tmpClauses.get(i);
            IVecInt newClause = new VecInt();
            clause.copyTo(newClause);

            // we put it together with the auxiliary vars
            for (Integer aux : auxListVars) {
                // Earlier auxiliary variables are added positive and the current one negated. For
                // the second alternative with variables 7 and 8, a clause C becomes C ∨ 7 ∨ ¬8.
                // The == unboxes the Integer, so values are compared.
                if (aux == mandatoryVarId) {
                    newClause.push(-mandatoryVarId);
                } else {
                    newClause.push(aux);
                }
            }

            clauses.push(newClause);
        }
    }

    @Override
    public final IVec<IVecInt> getClauses(LiteralMap idMap, boolean full) {

        IVec<IVecInt> clauses = new Vec<IVecInt>();
        LinkedList<Integer> auxVarsList = new LinkedList<Integer>();
        // Alternative k is guarded by variables 1..k-1 and ¬k. With the last variable true, the
        // first alternative whose variable is true and all earlier ones false must satisfy its own
        // clauses.
        for (FodaPA term : getSubterms()) {
            // it generates a new variable and adds the clauses
            int mandatoryVar = genNewVar(auxVarsList, idMap);
            insertNewClauses(clauses,
                    term.getClauses(idMap, full),
                    mandatoryVar,
                    auxVarsList
            );
        }

        // finally we add a new clause with the last auxiliary variable.
        Integer lastVar = auxVarsList.getLast();
        // The getLast call above needs at least one subterm; on an empty list it throws
        // NoSuchElementException.
        IVecInt clause = new VecInt();
        clause.push(lastVar);
        clauses.push(clause);


        return clauses;
    }

    @Override
    public final FodaPA reduce() {
        // Discard Nils
        List<FodaPA> lst = new LinkedList<>();
        // Subterms are reduced first; each Nil result is dropped and counted as a reduction.
        for (FodaPA term : getSubterms()) {
            FodaPA newTerm = term.reduce();
            if (newTerm.isNil()) {
                numReductions++;
            } else {
                lst.add(newTerm);
            }
        }

        if (!axStrict) {
            removeSmallRepeated(lst);
        }

        // Build new term.
        FodaPA result=null;
        // No survivors become Nil and a single survivor is returned itself; both count as a
        // reduction.
        if (lst.size() == 0) {
            numReductions++;
            result= new Nil();
        } else if (lst.size() == 1) {
            result= lst.get(0);
            numReductions++;
        } else {
            result= new Choice(lst);
        }
        return result;
    }

    /**
     * Removes a term of size at most SMALL_THRESHOLD when more than one equal but distinct object
     * follows it, scanning from it.nextIndex(). With three equal small terms a,a,a, the first sees
     * two later copies and is removed; the next sees one and stays, leaving two copies.
     */
    private void removeSmallRepeated(List<FodaPA> lst) {
        //remove repeated if small
        ListIterator<FodaPA> it = lst.listIterator();
        while (it.hasNext()) {
            FodaPA t = it.next();
            if (t.size <= SMALL_THRESHOLD) {
                int count = 0;
                for (Iterator<FodaPA> it2 = lst.listIterator(it.nextIndex()); it2.hasNext();) {
                    FodaPA t2 = it2.next();
                    if (t != t2 && t.equals(t2)) {
                        count++;
                    }
                }
                if (count > 1) {
                    numReductions++;
                    log.debug("lo conseguí!");
                    it.remove();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "(" + StringUtils.join(getSubterms(), ") [] (") + ")";
    }

    /**
     * Union of already computed alternative sets, used by the XML-driven evaluator without
     * building a Choice.
     */
    public static Set<Product> denotational(List<Set<Product>> subtermProducts) {
        Set<Product> result = new HashSet<Product>();
        for (Set<Product> set : subtermProducts) {
            result.addAll(set);
        }
        return result;
    }

    @Override
    public final Set<Product> denotational() {
        Set<Product> result = new HashSet<Product>();
        for (FodaPA subterm : getSubterms()) {
            result.addAll(subterm.denotational());
        }
        return result;
    }

}
