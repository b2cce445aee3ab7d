/*
 * Reads a term from XML, sets axiom strictness from an optional second argument, configures log4j,
 * then reduces the term until a pass changes nothing. It prints the path, whether the result is
 * non-nil, and the reduction time in milliseconds.
 */
package jaldatro;

import java.io.File;
import java.util.Date;

import org.apache.log4j.PropertyConfigurator;

public class TestAxiom {
	private static long computeReductions(FodaPA term) {
		boolean reducing = true;
		int lastCount = 0;
		Date inicio = new Date();
		FodaPA newFodaPA = term;
		// reduce until a pass performs no further reductions
		while (reducing) {
			newFodaPA = newFodaPA.reduce();
			// Test axiom
			reducing = (lastCount != FodaPA.numReductions);
			lastCount = FodaPA.numReductions;
		}
		// Prints true when the term did not reduce to nil.
		System.out.print(String.format(" %s", !newFodaPA.isNil()));
		Date fechaFin = new Date();
		return fechaFin.getTime() - inicio.getTime();
	}

	public static void main(String[] args) throws Exception {
		File xml = new File(args[0]);
		boolean axiomStrict = false;
		if (args.length > 1)
			axiomStrict = Boolean.parseBoolean(args[1]);
		FodaPA.setAxStrict(axiomStrict);
		FodaPA term = FodaPA.readXML(xml);

		PropertyConfigurator.configure("log4j.properties");

		System.out.println("T\u00e9rmino:" + term + ":" + term.getClass().getName());

		System.out.print(args[0]);
		long time = computeReductions(term);
		System.out.println("  " + time);
	}
}
