/*
 * Computes a term's product set directly from its XML element tree, building term objects only for
 * Nil and Checkmark. buildTerm dispatches on the element name: it evaluates child elements through
 * getSubTerms, then combines their sets with the static denotational method of the matching
 * operator class. main times one file and prints the results.
 */
package jaldatro;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Denotational {


	 private static List<Set<Product>> getSubTerms(Element element) {
			
			List<Set<Product>> subterms  = new LinkedList<Set<Product>>();
			
			NodeList lst =  element.getChildNodes();
			
			// Only Element children count, so whitespace text between tags is skipped and child
			// order is kept.
			for (int i = 0; i < lst.getLength(); i++) {
				
				if (lst.item(i) instanceof Element) {
					subterms.add(buildTerm((Element) lst.item(i)));
				}
			}
			return subterms;
	 }
	 
	 private static Set<Product> buildTerm(Element element) {
			
			String elementName = element.getNodeName();

			if (elementName.equals(Nil.NAME)) {
				return (new Nil()).denotational();
			}

			if (elementName.equals(Checkmark.NAME)) {
				return (new Checkmark()).denotational();
			}

			if (elementName.equals(Prefix.NAME)) {
				String feature = element.getAttribute("name");
				
				// Unary operators use only the first child's set. With no element child, get(0)
				// throws IndexOutOfBoundsException.
				return Prefix.denotational(feature, getSubTerms(element).get(0));
				
			}

			if (elementName.equals(OptionalPrefix.NAME)) {
				String feature = element.getAttribute("name");
				return OptionalPrefix.denotational(feature, getSubTerms(element).get(0));
			}
			
			if (elementName.equals(Choice.NAME)) {
				Set<Product> s = Choice.denotational(getSubTerms(element));
				// A garbage collection is requested once the combined set has been built.
				System.gc();
				return s;
			}
			
			if (elementName.equals(Parallel.NAME)) {
				Set<Product> s = Parallel.denotational(getSubTerms(element));
				System.gc();
				return s;
			}
			
			if (elementName.equals(Requires.NAME)) {
				String featPre = element.getAttribute("feature_1");
				String featSeq = element.getAttribute("feature_2");
				Set<Product> subterm = getSubTerms(element).get(0);
				return Requires.denotational(featPre,featSeq,subterm);
			}

			if (elementName.equals(Excludes.NAME)) {
				String featPre = element.getAttribute("feature_1");
				String featSeq = element.getAttribute("feature_2");
				Set<Product> subterm = getSubTerms(element).get(0);
				return Excludes.denotational(featPre,featSeq,subterm);
			}

			if (elementName.equals(Mandatory.NAME)) {
				String feature = element.getAttribute("name");				
				return Mandatory.denotational(feature, getSubTerms(element).get(0));
			}

			if (elementName.equals(Forbid.NAME)) {
				String feature = element.getAttribute("name");				
				return Forbid.denotational(feature, getSubTerms(element).get(0));
			}
			
			// An unrecognised element name yields null, which is then placed in the parent's
			// subterm list.
			return null;
		
	 }
	 
	 protected static Set<Product> readXML(File file) throws ParserConfigurationException, SAXException, IOException {
		    Element element = FodaPA.readTermElement(file);
			// A null element from readTermElement gives a null result.
			return element == null ? null : buildTerm(element);
	 }
	 
	public static void main(String[] args) throws Exception {
		File file=new File(args[0]);
		
        Date times = new Date();
		System.out.print(args[0]);
		
		Set<Product> products=readXML(file);
		
	    Date timef = new Date();
	    // Printed after the file name: elapsed milliseconds, product count and the products
	    // themselves.
	    System.out.println(String.format(" %d %d %s",(timef.getTime()-times.getTime()),products.size(),products));

	}
	
}
