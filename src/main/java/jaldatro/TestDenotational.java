/*
 * Computes a term's product set on a worker thread and waits up to a timeout for it. test prints
 * the elapsed milliseconds and the product count, or "-" when the result is still null. main reads
 * the file, strictness and timeout from its arguments and exits the JVM afterwards, which also
 * stops a worker still running.
 */
package jaldatro;

import java.io.File;
import java.util.Date;
import java.util.Set;

public class TestDenotational extends Thread {
	private FodaPA term;

	boolean strict;

	long timeout;
	/**
	 * Null until run completes; read by test after join.
	 */
	Set<Product> products;
	
	TestDenotational(FodaPA term, boolean axiomStrict, long timeout) {
		this.term = term;
		this.strict = axiomStrict;
		this.products = null;
		this.timeout = timeout;
	}

	public void run() {
		// Set on the worker thread before computing.
		FodaPA.setAxStrict(strict);
		products = term.denotational();		
	}
	
	public void test() throws InterruptedException {
		Date inicio = new Date();
		start();
		try {
			// A timeout of 0, the default in main, makes join wait without limit.
			join(timeout);
			Date fin = new Date();
			long delta = fin.getTime() - inicio.getTime();
			if (products != null) 
				System.out.println(String.format("%d %d ",delta, products.size()));
			else
				System.out.println(String.format("%d - ",delta));
		} catch (InterruptedException e) {
			Date fin = new Date();
			long delta = fin.getTime() - inicio.getTime();
			System.out.println(String.format("%d - ",delta));
		}
	}

	public static void main(String[] args) throws Exception {
		File xml = new File(args[0]);
		boolean axiomStrict = false;
		if (args.length >= 2)
			axiomStrict = Boolean.parseBoolean(args[1]);
		long timeout = 0;
		if (args.length >= 3) {
			timeout = Long.parseLong(args[2]);
		}
		System.out.print(String.format("%s %b ", args[0],axiomStrict));
		FodaPA term = FodaPA.readXML(xml);
		TestDenotational t = new TestDenotational(term,axiomStrict,timeout);
		t.test();
		// Needed because an unfinished non-daemon worker would otherwise keep the JVM alive.
		System.exit(0);
	}
}
