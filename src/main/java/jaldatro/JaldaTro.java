/*
 * Evaluates a feature-model XML file into its set of products, each a set of feature names, by a
 * recursive walk that passes results upward through a scratch file. Each denotational call stores
 * its node's result with saveXml, and the parent reads it back with loadXml right after each child
 * call; with fast set, the static varset replaces the file. Excludes elements also record their
 * feature pairs in the static restrictions list, which prunes choose_1 and paralel results when
 * reduce is on. analize resets the shared counters and list before a run, and main runs it without
 * and then with pruning.
 */
package jaldatro;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JaldaTro {

    /**
     * Counts denotational calls within one analize run.
     */
    public static int calls;
    /**
     * Milliseconds spent in loadXml and saveXml, summed over one run.
     */
    public static long load_time;
    public static long save_time;
    /**
     * Scratch file in the working directory through which each node's result reaches its parent.
     */
    private static String TMP_FILE = "tmp.xml";

    /**
     * Pair of feature names that may not appear together in one product.
     */
    public static class Restrition {

        String featureA;
        String featureB;

        public Restrition(String f1, String f2) {
            featureA = f1;
            featureB = f2;
        }

        public String feature1() {
            return featureA;
        }

        public String feature2() {
            return featureB;
        }
    }
    /**
     * Filled as excludes elements are entered and replaced only by analize, so pairs recorded
     * anywhere earlier also prune later results.
     */
    public static ArrayList<Restrition> restrictions;
    /**
     * Turns on pruning by restrictions after each choose_1 and paralel.
     */
    public static boolean reduce = true;

    public static void denotational(Node nNode) throws Exception {

        calls++;
        // Once the call counter passes this fixed threshold, each visited element's name is
        // printed.
        if (calls > 2993) {
            System.out.println("Checking : " + nNode.getNodeName());
        }

        // Text nodes between tags end up here. The calling loops catch the exception and so skip
        // the loadXml that follows, which means no stale result is read for them.
        if (nNode.getNodeType() != Node.ELEMENT_NODE) {
            throw new Exception("no ELEMENT_NODE");
        }

        Element eElement = (Element) nNode;
        // Result of this node. An unrecognised element name leaves it empty, and that empty set is
        // still saved.
        Set<Set<String>> c = new HashSet<>();

        // Any name containing "xml" is treated as a plain container whose children are visited in
        // turn. It writes nothing, so TMP_FILE keeps its last child's result.
        if (eElement.getNodeName().equalsIgnoreCase("xml") || eElement.getNodeName().contains("xml")) {
            for (int i = 0; i < eElement.getChildNodes().getLength(); i++) {
                try {
                    denotational(eElement.getChildNodes().item(i));
                } catch (Exception ex) {

                }
            }
            return;
        } else if (eElement.getNodeName().equalsIgnoreCase("checkmark")) {
            // A checkmark yields one empty product.
            c.add(new HashSet<>());
        } else if (eElement.getNodeName().equalsIgnoreCase("mandatory_feature")) {
            // The children's results are unioned, then the feature name is added to every product.
            for (int i = 0; i < eElement.getChildNodes().getLength(); i++) {
                try {
                    denotational(eElement.getChildNodes().item(i));
                    c.addAll(loadXml());
                } catch (Exception ex) {
                }
            }
            String v = eElement.getAttribute("name");
            Iterator<Set<String>> it = c.iterator();
            while (it.hasNext()) {
                Set<String> var = it.next();
                var.add(v);
            }
        } else if (eElement.getNodeName().equalsIgnoreCase("optional_feature")) {
            for (int i = 0; i < eElement.getChildNodes().getLength(); i++) {
                try {
                    denotational(eElement.getChildNodes().item(i));
                    c.addAll(loadXml());
                } catch (Exception ex) {
                }
            }
            String v = eElement.getAttribute("name");
            Iterator<Set<String>> it = c.iterator();
            while (it.hasNext()) {
                Set<String> var = it.next();
                var.add(v);
            }
            // Like mandatory, plus one empty product for leaving the feature out: a child result
            // {{x}} gives {{x,f},{}}.
            c.add(new HashSet<>());
        } else if (eElement.getNodeName().equalsIgnoreCase("paralel")) {
            // Products are combined pairwise across children. With m = {{a},{}} and a next child
            // giving {{b},{c}}, the result is {{a,b},{a,c},{b},{c}}. With no element children, m
            // stays empty.
            Set<Set<String>> m = new HashSet<Set<String>>();
            boolean first = true;
            for (int i = 0; i < eElement.getChildNodes().getLength(); i++) {
                try {
                    denotational(eElement.getChildNodes().item(i));
                    Set<Set<String>> q = loadXml();

                    if (first) {
                        m = q;
                        first = false;
                    } else {
                        Set<Set<String>> var_m = new HashSet<Set<String>>();
                        Iterator<Set<String>> it1 = m.iterator();
                        while (it1.hasNext()) {
                            Set<String> var_set = it1.next();
                            Iterator<Set<String>> it2 = q.iterator();
                            while (it2.hasNext()) {
                                // Copies the child's set so the sets read back from the child are
                                // not changed.
                                Set<String> var_set_two = new HashSet<String>(it2.next());
                                var_set_two.addAll(var_set);
                                var_m.add(var_set_two);
                            }
                        }
                        m = var_m;
                    }
                } catch (Exception ex) {
                }
            }
            c = m;
            if (reduce) {
                c = check_excludes(c);
            }
            System.gc();
        } else if (eElement.getNodeName().equalsIgnoreCase("choose_1")) {
            // Choice: union of the children's products.
            for (int i = 0; i < eElement.getChildNodes().getLength(); i++) {
                try {
                    denotational(eElement.getChildNodes().item(i));
                    c.addAll(loadXml());
                } catch (Exception ex) {
                }
            }
            if (reduce) {
                c = check_excludes(c);
            }
            System.gc();
        } else if (eElement.getNodeName().equalsIgnoreCase("excludes") || eElement.getNodeName().equalsIgnoreCase("requires")) {
            String feature_1 = eElement.getAttribute("feature_1");
            String feature_2 = eElement.getAttribute("feature_2");
            if (eElement.getNodeName().equalsIgnoreCase("excludes")) {
                // The pair is recorded before the children are evaluated, so pruning inside them
                // already uses it.
                restrictions.add(new Restrition(feature_1, feature_2));
            }

            for (int i = 0; i < eElement.getChildNodes().getLength(); i++) {
                try {
                    denotational(eElement.getChildNodes().item(i));
                    c.addAll(loadXml());
                } catch (Exception ex) {
                }
            }

            if (eElement.getNodeName().equalsIgnoreCase("requires")) {
                // Every set containing feature_1 also gets feature_2.
                Iterator<Set<String>> it = c.iterator();
                while (it.hasNext()) {
                    Set<String> var = it.next();
                    if (var.contains(feature_1)) {
                        var.add(feature_2);
                    }
                }
            } else {
                // Drops every product containing both features. Matches are collected first and
                // removed afterwards, because removing from c while iterating over it would throw
                // ConcurrentModificationException.
                Iterator<Set<String>> it = c.iterator();
                Set<Set<String>> delete = new HashSet<Set<String>>();
                while (it.hasNext()) {
                    Set<String> var = it.next();
                    if (var.contains(feature_1) && var.contains(feature_2)) {
                        delete.add(var);
                    }

                }

                Iterator itd = delete.iterator();
                while (itd.hasNext()) {
                    c.remove(itd.next());
                }
            }
        }
        try {
            // Empty results are written too, so no parent reads a stale TMP_FILE.
            saveXml(c);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Returns a copy of cc without every product that contains both features of any recorded
     * restriction; cc itself is not altered.
     */
    public static Set<Set<String>> check_excludes(Set<Set<String>> cc) {
        Set<Set<String>> c = new HashSet<Set<String>>(cc);
        Iterator<Set<String>> it = c.iterator();
        Set<Set<String>> delete = new HashSet<Set<String>>();
        while (it.hasNext()) {
            Set<String> var = it.next();
            for (int i = 0; i < restrictions.size(); i++) {
                String feature_1 = restrictions.get(i).feature1();
                String feature_2 = restrictions.get(i).feature2();
                if (var.contains(feature_1) && var.contains(feature_2)) {
                    delete.add(var);
                }
            }
        }
        Iterator itd = delete.iterator();
        while (itd.hasNext()) {
            c.remove(itd.next());
        }

        return c;
    }

    /**
     * Rebuilds a product set from the saved format. A feature element reports its name by throwing
     * an exception that carries it, and the enclosing set branch catches it and adds the message
     * as a feature. Text nodes throw the read-error message, which is ignored.
     */
    private static Set<Set<String>> read_xml(Node nNode) throws Exception {
        if (nNode.getNodeType() != Node.ELEMENT_NODE) {
            throw new Exception("Error while reading");
        }

        Element eElement = (Element) nNode;
        Set<Set<String>> c = new HashSet<Set<String>>();
        // A container yields the union of its children's sets.
        if (eElement.getNodeName().equalsIgnoreCase("xml") || eElement.getNodeName().contains("xml")) {
            for (int i = 0; i < eElement.getChildNodes().getLength(); i++) {
                try {
                    c.addAll(read_xml(eElement.getChildNodes().item(i)));
                } catch (Exception ex) {
                }
            }
        } else if (eElement.getNodeName().equalsIgnoreCase("emptySet")) {
            Set<String> v = new HashSet<String>();
            c.add(v);
        } else if (eElement.getNodeName().equalsIgnoreCase("set")) {
            Set<String> m = new HashSet<String>();
            for (int i = 0; i < eElement.getChildNodes().getLength(); i++) {
                try {
                    read_xml(eElement.getChildNodes().item(i));
                } catch (Exception ex) {
                    if (!ex.getMessage().equals("Error while reading")) {
                        m.add(ex.getMessage());
                    }
                }
            }
            c.add(m);
        } else if (eElement.getNodeName().equalsIgnoreCase("feature")) {
            throw new Exception(eElement.getAttribute("name"));
        } else if (eElement.getNodeName().equals("empty")) {
            throw new Exception("empty");
        }

        return c;
    }
    public static boolean fast = false;
    public static Set<Set<String>> varset;

    /**
     * With fast set, returns the very set saved last. Otherwise it parses TMP_FILE, reads every
     * "xml" element, unions their products and adds the elapsed time to load_time.
     */
    public static Set<Set<String>> loadXml() throws ParserConfigurationException, SAXException, IOException, Exception {
        if (fast) {
            return varset;
        }

        long tiempoInicio = System.currentTimeMillis();
        File fXmlFile = new File(TMP_FILE);
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(fXmlFile);
        doc.getDocumentElement().normalize();

        NodeList nList = doc.getElementsByTagName("xml");

        Set<Set<String>> result = new HashSet<>();
        for (int temp = 0; temp < nList.getLength(); temp++) {

            Node nNode = nList.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                Element eElement = (Element) nNode;

                Set<Set<String>> c = read_xml(eElement);
                result.addAll(c);
            }

        }
        long totalTiempo = System.currentTimeMillis() - tiempoInicio;
        load_time += totalTiempo;
        return result;
    }

    /**
     * Writes, inside an xml element, one emptySet element per empty product and otherwise one set
     * element holding a feature per name. With fast set, the set itself is kept in varset instead
     * of a copy.
     */
    public static void saveXml(Set<Set<String>> c) throws FileNotFoundException, IOException {
        if (fast) {
            varset = c;
            return;
        }

        long tiempoInicio = System.currentTimeMillis();
        FileWriter outFile = new FileWriter(TMP_FILE);
        PrintWriter outs = new PrintWriter(outFile);
        Iterator<Set<String>> it = c.iterator();
        outs.println("<xml>\n");
        while (it.hasNext()) {
            Set<String> var = it.next();
            if (var.isEmpty()) {
                outs.println("<emptySet></emptySet>");
            } else {
                outs.println("<set>\n");
                Iterator<String> it2 = var.iterator();
                while (it2.hasNext()) {
                    // escape the name so it stays a valid attribute value
                    String name = it2.next().replace("&", "&amp;")
                            .replace("<", "&lt;").replace("\"", "&quot;");
                    outs.println("<feature name=\"" + name + "\"> </feature>\n");
                }
                outs.println("</set>\n");
            }
        }
        outs.println("</xml>");
        outs.close();

        long totalTiempo = System.currentTimeMillis() - tiempoInicio;
        save_time += totalTiempo;
    }

    /**
     * Resets the counters, turns fast off and replaces restrictions before parsing, so each run
     * starts fresh. The walk runs for every xml element in the file and its result is loaded; only
     * the last one's count is printed. Errors print just their message.
     */
    public static void analize(String file) {
        calls = 0;
        load_time = 0;
        save_time = 0;
        fast = false;
        restrictions = new ArrayList<>();

        try {
            File fXmlFile = new File(file);
            Document doc = FodaPA.newDocumentBuilder().parse(fXmlFile);
            doc.getDocumentElement().normalize();

            NodeList nList = doc.getElementsByTagName("xml");

            Set<Set<String>> result = new HashSet<>();
            for (int temp = 0; temp < nList.getLength(); temp++) {

                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                    denotational(nNode);
                    result = loadXml();
                }

            }
            System.out.println("Number of elements" + result.size());

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        System.out.println("Total number of calls:" + calls);
        System.out.println("Load time:" + load_time);
        System.out.println("Save time:" + save_time);

    }

    /**
     * The first pass runs without pruning, the second with it; both need the file path in args[0].
     */
    public static void main(String[] args) {
        reduce = false;
        analize(args[0]);

        reduce = true;
        analize(args[0]);

    }
}
