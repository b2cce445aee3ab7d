// Stand-in for FaMa's feature model, which no registry serves: a feature tree and its
// cross-tree constraints, with what the fitness functions and their example use.
package es.us.isa.FAMA.models.FAMAfeatureModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Features in this stub are plain strings, so the root, relation children and constraint ends are
 * names. FaMa's model holds feature objects instead.
 */
public class FAMAFeatureModel {

    /**
     * A group of children of one feature, of which a product takes between min and max.
     */
    public static class Relation {
        public final int min;
        public final int max;
        public final List<String> children;

        Relation(int min, int max, List<String> children) {
            this.min = min;
            this.max = max;
            this.children = children;
        }
    }

    private final String root;
    private final Set<String> features = new LinkedHashSet<String>();
    private final Map<String, List<Relation>> relations = new HashMap<String, List<Relation>>();
    private final List<String[]> requires = new ArrayList<String[]>();
    private final List<String[]> excludes = new ArrayList<String[]>();

    public FAMAFeatureModel(String root) {
        this.root = root;
        features.add(root);
    }

    public void addRelation(String parent, int min, int max, String... children) {
        List<String> list = Arrays.asList(children);
        features.addAll(list);
        relations.computeIfAbsent(parent, p -> new ArrayList<Relation>()).add(new Relation(min, max, list));
    }

    public void addRequires(String origin, String destination) {
        requires.add(new String[] { origin, destination });
    }

    public void addExcludes(String origin, String destination) {
        excludes.add(new String[] { origin, destination });
    }

    public String getRoot() {
        return root;
    }

    public Set<String> getFeatures() {
        return features;
    }

    public List<Relation> getRelations(String feature) {
        return relations.getOrDefault(feature, Collections.<Relation>emptyList());
    }

    public List<String[]> getRequires() {
        return requires;
    }

    public List<String[]> getExcludes() {
        return excludes;
    }
}
