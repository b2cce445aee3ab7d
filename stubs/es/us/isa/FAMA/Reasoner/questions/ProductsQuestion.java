// Stand-in for FaMa's products question, which no registry serves: answering it enumerates the
// model's products.
package es.us.isa.FAMA.Reasoner.questions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;

/**
 * In this stub it is a class whose answer method keeps the products in a private field that
 * nothing reads back. In FaMa, ProductsQuestion is an interface offering getAllProducts and
 * getNumberOfProducts, and the selected reasoner supplies the answer.
 */
public class ProductsQuestion {

    private Set<Set<String>> products;

    /**
     * Keeps the sets of features reached from the root that satisfy every requires and excludes.
     */
    public void answer(FAMAFeatureModel fm) {
        products = new HashSet<Set<String>>();
        for (Set<String> product : products(fm, fm.getRoot())) {
            boolean valid = true;
            for (String[] dependency : fm.getRequires()) {
                valid &= !product.contains(dependency[0]) || product.contains(dependency[1]);
            }
            for (String[] dependency : fm.getExcludes()) {
                valid &= !(product.contains(dependency[0]) && product.contains(dependency[1]));
            }
            if (valid) {
                products.add(product);
            }
        }
    }

    /**
     * The feature with min..max children of each of its relations, and their products.
     */
    private static Set<Set<String>> products(FAMAFeatureModel fm, String feature) {
        Set<Set<String>> result = Collections.singleton(Collections.singleton(feature));
        for (FAMAFeatureModel.Relation relation : fm.getRelations(feature)) {
            List<Set<Set<String>>> children = new ArrayList<Set<Set<String>>>();
            for (String child : relation.children) {
                children.add(products(fm, child));
            }
            Set<Set<String>> group = new HashSet<Set<String>>();
            for (int taken = 0; taken < 1 << children.size(); taken++) {
                int count = Integer.bitCount(taken);
                if (count >= relation.min && count <= relation.max) {
                    Set<Set<String>> chosen = Collections.singleton(Collections.<String>emptySet());
                    for (int i = 0; i < children.size(); i++) {
                        if ((taken & 1 << i) != 0) {
                            chosen = join(chosen, children.get(i));
                        }
                    }
                    group.addAll(chosen);
                }
            }
            result = join(result, group);
        }
        return result;
    }

    private static Set<Set<String>> join(Set<Set<String>> left, Set<Set<String>> right) {
        Set<Set<String>> joined = new HashSet<Set<String>>();
        for (Set<String> l : left) {
            for (Set<String> r : right) {
                Set<String> product = new HashSet<String>(l);
                product.addAll(r);
                joined.add(product);
            }
        }
        return joined;
    }
}
