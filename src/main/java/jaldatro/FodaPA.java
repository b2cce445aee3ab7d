package jaldatro;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.sat4j.specs.IVec;
import org.sat4j.specs.IVecInt;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A term of the feature model algebra. Terms with one subterm keep it as the only element of the
 * subterm list.
 */
public abstract class FodaPA {

	protected static Logger log = Logger.getLogger(FodaPA.class);

	/**
	 * Raised by every rewrite that reduce makes.
	 */
	public static int numReductions;

	/**
	 * Strict axioms leave out the removal of small repeated alternatives of a choice.
	 */
	protected static boolean axStrict;

	protected int size;

	private List<FodaPA> subterms = Collections.emptyList();
	private String feature;
	private String featPre;
	private String featSeq;

	public static void setAxStrict(boolean strict) {
		axStrict = strict;
	}

	public abstract IVec<IVecInt> getClauses(LiteralMap idMap, boolean full);

	public abstract FodaPA reduce();

	public abstract Set<Product> denotational();

	public boolean isNil() {
		return false;
	}

	/**
	 * Registers every feature name of the term and its subterms.
	 */
	public void addFeatures(LiteralMap idMap) {
		for (String name : new String[] { feature, featPre, featSeq }) {
			if (name != null) {
				idMap.getLiteral(name);
			}
		}
		for (FodaPA term : subterms) {
			term.addFeatures(idMap);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		FodaPA t = (FodaPA) o;
		return Objects.equals(feature, t.feature) && Objects.equals(featPre, t.featPre)
				&& Objects.equals(featSeq, t.featSeq) && subterms.equals(t.subterms);
	}

	static int maxSize(List<FodaPA> terms) {
		int max = 0;
		for (FodaPA term : terms) {
			max = Math.max(max, term.size);
		}
		return max;
	}

	public List<FodaPA> getSubterms() {
		return subterms;
	}

	public void setSubterms(List<FodaPA> subterms) {
		this.subterms = subterms;
	}

	public FodaPA getSubterm() {
		return subterms.get(0);
	}

	public void setSubterm(FodaPA subterm) {
		subterms = Collections.singletonList(subterm);
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getFeatPre() {
		return featPre;
	}

	public void setFeatPre(String featPre) {
		this.featPre = featPre;
	}

	public String getFeatSeq() {
		return featSeq;
	}

	public void setFeatSeq(String featSeq) {
		this.featSeq = featSeq;
	}

	/**
	 * A parser for model files, which reads no external entities or DTDs.
	 */
	static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		return dbFactory.newDocumentBuilder();
	}

	/**
	 * The document's first child node is taken as the root, and its first element child is the
	 * whole term. Null when the root has no element child.
	 */
	static Element readTermElement(File file) throws ParserConfigurationException, SAXException, IOException {
		Document doc = newDocumentBuilder().parse(file);
		doc.getDocumentElement().normalize();

		//We take the first element under the root element
		NodeList nodes = doc.getChildNodes();
		nodes = nodes.item(0).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				return (Element) nodes.item(i);
			}
		}
		return null;
	}

	public static FodaPA readXML(File file) throws ParserConfigurationException, SAXException, IOException {
		Element element = readTermElement(file);
		return element == null ? null : buildTerm(element);
	}

	/**
	 * Unrecognised element names yield null.
	 */
	private static FodaPA buildTerm(Element element) {
		List<FodaPA> subterms = new LinkedList<FodaPA>();
		NodeList lst = element.getChildNodes();
		for (int i = 0; i < lst.getLength(); i++) {
			if (lst.item(i) instanceof Element) {
				subterms.add(buildTerm((Element) lst.item(i)));
			}
		}
		String name = element.getNodeName();
		String feature = element.getAttribute("name");
		String featPre = element.getAttribute("feature_1");
		String featSeq = element.getAttribute("feature_2");
		switch (name) {
		case Nil.NAME:
			return new Nil();
		case Checkmark.NAME:
			return new Checkmark();
		case Prefix.NAME:
			return new Prefix(feature, subterms.get(0));
		case OptionalPrefix.NAME:
			return new OptionalPrefix(feature, subterms.get(0));
		case Choice.NAME:
			return new Choice(subterms);
		case Parallel.NAME:
			return new Parallel(subterms);
		case Requires.NAME:
			return new Requires(featPre, featSeq, subterms.get(0));
		case Excludes.NAME:
			return new Excludes(featPre, featSeq, subterms.get(0));
		case Mandatory.NAME:
			return new Mandatory(feature, subterms.get(0));
		case Forbid.NAME:
			return new Forbid(feature, subterms.get(0));
		default:
			return null;
		}
	}
}
