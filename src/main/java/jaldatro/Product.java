/*
 * A product is a set of feature names. main builds the same five names in two orders and prints
 * both hash codes, which match because a set's hashCode sums its elements' hashes. It then empties
 * the set through its iterator, printing it before and after each removal.
 */
package jaldatro;

import java.util.HashSet;
import java.util.Iterator;

public class Product extends HashSet<String>{
	
	public static void main(String[] args) {
		Product p = new Product();
		p.add("f1");
		p.add("f2");
		p.add("f3");
		p.add("f4");
		p.add("f5");
		System.out.println(p.hashCode());
		p = new Product();
		p.add("f4");
		p.add("f2");
		p.add("f1");
		p.add("f3");
		p.add("f5");
		System.out.println(p.hashCode());
		Iterator<String> itr = p.iterator();
		while (itr.hasNext()) {
			String f = itr.next();
			System.out.print(String.format(":%s:%s:", f, p));
			itr.remove();			
			System.out.println(String.format(":%s:", p));
		}
	}
}
