/*
 * Reads a term from the XML file named by args[0], turns it into clauses over integer literals,
 * and asks a default SAT4J solver whether they are satisfiable. It prints the path, " true" or "
 * false", then the elapsed milliseconds. In solve, features enter the map before clause
 * generation, sequential restrictions are appended afterwards, and the variable count is read
 * last.
 */
package jaldatro;

import java.io.File;
import java.util.Date;

import org.sat4j.minisat.SolverFactory;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.ISolver;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;
import org.sat4j.specs.TimeoutException;

public class SatSolver {
	private static void printMap(LiteralMap idMap, IVec<IVecInt> clauses) {
		
		System.out.println("Map:"+idMap.toString());
		System.out.println("clauses:-----------");
		for (int i = 0; i < clauses.size(); i++) {
			System.out.println(clauses.get(i));
		}
		System.out.println("-----------");
		
	}

	public static void main(String[] args) throws Exception {
		File xml = new File(args[0]);
		// Passed as the restrict flag of getClauses; false makes Prefix add unit clauses rather
		// than rewrite literals.
		boolean fullSat = false;
		FodaPA term = FodaPA.readXML(xml);

		// Print term generated
		System.out.println("T\u00e9rmino:\n" + term + ":"
				+ term.getClass().getName());
		System.out.print(args[0]);
		Date inicio = new Date();
		solve(term,fullSat);
		Date fin = new Date();
		System.out.println(String.format(" %d", fin.getTime()
				- inicio.getTime()));
	}

	public static void solve(FodaPA term,boolean fullSat) throws TimeoutException {
		ISolver solver = SolverFactory.newDefault();
		LiteralMap idMap = new LiteralMap();
		// Must run before getClauses, which looks literals up in this same map.
		term.addFeatures(idMap);
		IVec<IVecInt> clauses = term.getClauses(idMap,fullSat);
		idMap.addSequentialRestrictions(clauses);
		// Taken only after all clauses are built, so the count covers every literal the map holds.
		int numVars = idMap.size();
		solver.newVar(numVars);
		try {
			solver.addAllClauses(clauses);
			if (solver.isSatisfiable())
				System.out.print(" true");
			else
				System.out.print(" false");
		} catch (ContradictionException e) {
			System.out.print(" false");
		}
	}
}
