/*
 * Reads one term per argument path and prints equals for every ordered pair, with whether the
 * indexes match; n files give n*n lines.
 */
package jaldatro;

import java.io.File;

public class TestEquals {
	public static void main(String[] args) throws Exception {
		FodaPA[] terms = new FodaPA[args.length];
		for (int i = 0; i < args.length; i++) {
			File xml = new File(args[i]);
			terms[i] = FodaPA.readXML(xml);
		}	
		for (int i = 0; i < args.length; i++) {
			for (int j = 0; j < args.length; j++) {
				boolean result = terms[i].equals(terms[j]);
				System.out.println(String.format("Testing %1s and %2s..%3s:%4s",
						args[i], args[j], result, (i == j)));
			}
		}	
	}
	
}
